package br.com.dorlato.mobypharma.data.remote.pagseguro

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
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * PagSeguro: payment methods, card brand, installments and card token. Each call is made on the
 * host given to create, so one interface serves the ws, checkout and df hosts.
 */
interface ApiPagseguro {

    companion object {
        /**
         * baseUrl must end in "/".
         */
        fun create(context: Context, baseUrl: String): ApiPagseguro {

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

            return retrofitBuilder.create(ApiPagseguro::class.java)
        }
    }

    /**
     * JSON with "paymentMethods", keyed by method (CREDIT_CARD, BOLETO...).
     */
    @Headers("Accept: application/vnd.pagseguro.com.br.v1+json;charset=ISO-8859-1")
    @GET("payment-methods")
    fun getPaymentMethods(@Query("sessionId") sessionID: String, @Query("amount") amount: String): Call<ResponseBody>

    /**
     * JSON with "bin.brand.name" for the card number's first digits.
     */
    @GET("getBin")
    fun getBandeiraCartao(@Query("tk") sessionID: String, @Query("creditCard") numeroCartao: String): Call<ResponseBody>

    @GET("checkout/v2/installments.json")
    fun getParcelamento(@Query("sessionId") sessionID: String, @Query("creditCardNumber") creditCardNumber: String,
                        @Query("creditCardBrand") creditCardBrand: String, @Query("amount") amount: String): Call<ResponseBody>

    /**
     * Answers XML with the card token.
     */
    @FormUrlEncoded
    @POST("v2/cards")
    fun createCardToken(@FieldMap params: Map<String, String>): Call<ResponseBody>
}
