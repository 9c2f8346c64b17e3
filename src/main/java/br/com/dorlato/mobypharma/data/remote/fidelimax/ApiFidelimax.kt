/*
 * Declares five endpoints on a fixed base URL, each returning an RxJava2 Observable of a
 * Gson-parsed Response type. getUserToken is the only call sent without a header map, while the
 * other four take a header map the caller must fill. Their RequestBody parameters match what the
 * Request builders' toMap methods produce.
 */
package br.com.dorlato.mobypharma.data.remote.fidelimax

import android.content.Context

import io.reactivex.Observable

import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface ApiFidelimax {

    companion object {
        /**
         * Each call builds a fresh OkHttp client and Retrofit instance with 10 second connect and
         * 30 second read timeouts, so holding one ApiFidelimax reuses one client.
         */
        fun create(context : Context): ApiFidelimax {

            val interceptor = HttpLoggingInterceptor()

            val okHttpClientBuilder = OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)

            // With this adapter, each Observable runs its request on the thread that subscribes,
            // so callers must subscribe off the main thread. It emits one parsed body, or signals
            // onError with an HttpException on a non-2xx status.
            val retrofitBuilder =
                    Retrofit.Builder()
                            .baseUrl("https://api.fidelimax.com.br/api/")
                            .client(okHttpClientBuilder.build())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build()

            return retrofitBuilder.create(ApiFidelimax::class.java)
        }
    }

    @POST("Integracao/GetToken")
    fun getUserToken(@Body params : RequestBody ) : Observable<Response.Token>

    /**
     * HeaderMap sends every entry as a request header, and Retrofit throws if the map, a key or a
     * value is null.
     */
    @POST("Integracao/ConsultaConsumidor")
    fun getBalance(@HeaderMap authToken: HashMap<String, String>, @Body params: RequestBody): Observable<Response.Balance>

    @POST("Integracao/ExtratoConsumidor")
    fun getPoints(@HeaderMap authToken: HashMap<String, String>, @Body params: RequestBody): Observable<Response.PointsList>

    /**
     * This is the only GET, and it carries headers but no body.
     */
    @GET("Integracao/ListaProdutos")
    fun getGifts(@HeaderMap authToken: HashMap<String, String>): Observable<Response.GiftsList>

    @POST("Integracao/ResgataPremio")
    fun buy(@HeaderMap authToken: HashMap<String, String>, @Body params: RequestBody): Observable<Response.Voucher>
}
