/*
 * Builds a Retrofit client for a caller-given base URL and exposes one GET that fetches fp/tags.js
 * with org_id and session_id query parameters. create wires an OkHttp client with a 10 second
 * connect and 30 second read timeout plus Gson and RxJava2 adapters, then returns the generated
 * implementation.
 */
package br.com.dorlato.mobypharma.data.remote.braspag

import android.content.Context

import java.util.concurrent.TimeUnit

import androidx.core.content.ContextCompat

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiBraspag {

    companion object {
        /**
         * baseUrl must end in a slash, because Retrofit rejects one without it and resolves
         * fp/tags.js against it, so a base of .../app/ yields .../app/fp/tags.js.
         */
        fun create(context : Context, baseUrl : String): ApiBraspag {

            val interceptor = HttpLoggingInterceptor()

            val okHttpClientBuilder = OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)

            val retrofitBuilder =
                    Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .client(okHttpClientBuilder.build())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            // Enqueued calls answer on the main thread on any host, as on Android
                            .callbackExecutor(ContextCompat.getMainExecutor(context))
                            .build()

            return retrofitBuilder.create(ApiBraspag::class.java)
        }
    }

    /**
     * Returns a plain Call of the raw body with no Gson parsing, so the caller must execute or
     * enqueue it, then read and close the body itself.
     */
    @GET("fp/tags.js")
    fun braspagFingerprintRegister(
        @Query("org_id") org_id : String,
        @Query("session_id") session_id : String): Call<ResponseBody>
}
