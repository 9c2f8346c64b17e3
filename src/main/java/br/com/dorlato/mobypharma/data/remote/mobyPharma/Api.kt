/*
 * Declares the app server's endpoints as a Retrofit interface and builds its client in create.
 * Most methods return an RxJava2 Observable, so the request is sent when it is subscribed to and
 * the JSON reply is parsed into a Response type. The payment-option calls return a raw
 * Call<ResponseBody> that the caller runs and parses itself. Form-encoded POSTs take either named
 * fields or a map whose entries each become one field. A few payment calls send a prebuilt
 * RequestBody.
 */
package br.com.dorlato.mobypharma.data.remote.mobyPharma

import android.content.Context

import br.com.dorlato.mobypharma.BuildConfig
import br.com.dorlato.mobypharma.data.remote.ApiAuth

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import androidx.core.content.ContextCompat

import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The app's own server. Requests are string form fields (Request.*.toMap) or JSON bodies; replies
 * are JSON with PascalCase keys, like the token refresh in ApiAuth.
 */
interface Api {

    /**
     * Each call to create builds a new OkHttpClient and Retrofit instance; nothing is cached
     * between calls.
     */
    companion object {
        /**
         * With auth, ApiAuth adds the bearer token of UserPrefs and refreshes it on a 401.
         */
        fun create(context: Context, auth: Boolean = true): Api {

            // No level is set on it, so it logs at the library's default level.
            val interceptor = HttpLoggingInterceptor()

            // A connection may take up to 10 s and each read up to 30 s before the call fails with
            // a timeout.
            val okHttpClientBuilder = OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
            // Interceptors run in the order they are added, so the logger sees each request before
            // ApiAuth adds the token.
            if (auth) okHttpClientBuilder.addInterceptor(ApiAuth(context))

            // Field "accessToken" reads key "AccessToken", "CEP" reads "CEP".
            val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()

            // Retrofit rejects a base URL that does not end in "/", and the relative paths below,
            // such as api/v2/account/token, are resolved against it.
            val retrofitBuilder =
                    Retrofit.Builder()
                            .baseUrl(BuildConfig.urlApi)
                            .client(okHttpClientBuilder.build())
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            // Enqueued calls answer on the main thread on any host, as on Android
                            .callbackExecutor(ContextCompat.getMainExecutor(context))
                            .build()

            // Retrofit returns a proxy that builds each request from the annotations of the method
            // called.
            return retrofitBuilder.create(Api::class.java)
        }
    }

    //region Account
    /**
     * A password grant. Wrong credentials answer HTTP 400 with an error description in the body.
     */
    @FormUrlEncoded
    @POST("api/v2/account/token")
    fun login(@Field("grant_type") grantType: String, @Field("username") username: String,
              @Field("password") password: String): Observable<Response.SignIn>

    /**
     * Each map entry is sent as one form field, with its key exactly as given.
     */
    @FormUrlEncoded
    @POST("api/v2/account/signUp")
    fun signUp(@FieldMap params: Map<String, String>): Observable<Response.SignUp>

    @FormUrlEncoded
    @POST("api/v2/account/update")
    fun clienteUpdate(@FieldMap params: Map<String, String>): Observable<Response.Simple>

    /**
     * Only TenantId and Email are sent; the reply reports success and any errors.
     */
    @FormUrlEncoded
    @POST("api/v2/account/resetPassword")
    fun resetPassword(@Field("TenantId") tenantId: String, @Field("Email") email: String): Observable<Response.Simple>

    @FormUrlEncoded
    @POST("api/v2/account/changePassword")
    fun changePassword(@FieldMap params: Map<String, String>): Observable<Response.Simple>

    @FormUrlEncoded
    @POST("api/v2/account/externalLogin")
    fun externalLogin(@FieldMap params: Map<String, String>): Observable<Response.ExternalLogin>

    @FormUrlEncoded
    @POST("api/v2/account/externalSignUp")
    fun externalSignUp(@FieldMap params: Map<String, String>): Observable<Response.Simple>

    /**
     * Takes no parameters, so nothing in the request names the account except headers that the
     * client's interceptors add.
     */
    @GET("api/v2/account/details")
    fun getDetalhes(): Observable<Response.ClienteDetalhes>

    @FormUrlEncoded
    @POST("api/v2/account/link")
    fun vincular(@Field("TenantId") tenantId: String): Observable<Response.Simple>

    /**
     * ClientMasterId goes as a query parameter; the reply holds a tenant id and the current zone.
     */
    @GET("api/v2/account/currentZone")
    fun getMatrizCliente(@Query("ClientMasterId") clientMasterId: String): Observable<Response.CurrentZone>

    @FormUrlEncoded
    @POST("api/v2/account/registerForNotification")
    fun registerForNotification(@FieldMap params: Map<String, String>): Observable<Response.Simple>
    //endregion

    //region Addresses
    @GET("api/v2/address")
    fun getEnderecos(): Observable<Response.AddressList>

    /**
     * The CEP fills a path segment, so Retrofit URL-encodes it as part of the path.
     */
    @GET("api/v2/address/cep/{cep}")
    fun getEnderecoByCep(@Path("cep") cep: String): Observable<Response.AddressByCepResponse>

    @FormUrlEncoded
    @POST("api/v2/address/save")
    fun saveAddress(@FieldMap params: Map<String, String>): Observable<Response.AddressUpdate>
    //endregion

    //region Stores, zones and news
    @GET("api/v2/tenant/stores")
    fun getUnidades(@Query("TenantId") tenantId: String, @Query("Latitude") latitude: String?,
                    @Query("Longitude") longitude: String?): Observable<Response.HeadquarterList>

    /**
     * Lists the cities of the tenant's zones.
     */
    @GET("api/v2/zone/cities")
    fun getCidades(@Query("TenantId") tenantId: String): Observable<Response.CitiesList>

    /**
     * Page and StoresByPage select one page of stores; the coordinates are passed as text.
     */
    @GET("api/v2/zone/stores")
    fun getLojas(@Query("StoreType") storeType: String, @Query("TenantId") tenantId: String, @Query("Page") page: Int,
                 @Query("StoresByPage") storesByPage: Int, @Query("Latitude") latitude: String,
                 @Query("Longitude") longitude: String): Observable<Response.StoreZoneList>

    /**
     * Takes the same parameters as getLojas on the storesMultitenant path and answers the same
     * StoreZoneList.
     */
    @GET("api/v2/zone/storesMultitenant")
    fun getLojasMultifiliais(@Query("StoreType") storeType: String, @Query("TenantId") tenantId: String, @Query("Page") page: Int,
                             @Query("StoresByPage") storesByPage: Int, @Query("Latitude") latitude: String,
                             @Query("Longitude") longitude: String): Observable<Response.StoreZoneList>

    /**
     * One page of the tenant's news per call.
     */
    @GET("api/v2/news")
    fun getNews(@Query("TenantId") tenantId: String, @Query("Page") page: Int): Observable<Response.NewsList>

    /**
     * The count comes back in NewsBadge.count; LastPublishDate is sent as text, unparsed.
     */
    @GET("api/v2/news/badge")
    fun getBadgeNews(@Query("TenantId") tenantId: String, @Query("LastPublishDate") lastPublishDate: String): Observable<Response.NewsBadge>
    //endregion

    //region Orders and messages
    @GET("api/v2/order")
    fun getOrders(): Observable<Response.OrderList>

    /**
     * The order id fills the path segment of the URL.
     */
    @GET("api/v2/order/{id}")
    fun getDetail(@Path("id") apiID: Int): Observable<Response.OrderDetail>

    /**
     * A null anexos sends no Anexos field; each entry is sent as one.
     */
    @FormUrlEncoded
    @POST("api/v2/order/insert")
    fun saveOrder(@FieldMap params: HashMap<String, String>, @Field("Anexos") anexos: ArrayList<String>?): Observable<Response.OrderInsert>

    @FormUrlEncoded
    @POST("api/v2/order/attachment")
    fun saveOrderAttachment(@FieldMap params: Map<String, String>): Observable<Response.Simple>

    /**
     * Takes a HashMap rather than a Map, unlike the other field-map calls.
     */
    @FormUrlEncoded
    @POST("api/v2/order/repeat")
    fun repeatOrder(@FieldMap params: HashMap<String, String>): Observable<Response.Simple>

    /**
     * The messages of one order, by the order's id in the path.
     */
    @GET("api/v2/order/{id}/messages")
    fun getMensagens(@Path("id") orderApiID: Int): Observable<Response.OrderMessageList>

    @FormUrlEncoded
    @POST("api/v2/order/message")
    fun saveMensagem(@FieldMap params: Map<String, String>): Observable<Response.Simple>
    //endregion

    //region Payment
    @GET("api/v2/order/{id}/paymentOptions")
    fun getFormaPagamento(@Path("id") apiID: Int): Call<ResponseBody>

    /**
     * Like getFormaPagamento, this returns a raw Call: the caller runs it with execute or enqueue
     * and parses the body itself. Enqueued callbacks arrive on the main executor set in create.
     */
    @GET("api/v2/order/{id}/paymentOptionsMobypay")
    fun getFormaPagamentoMobypay(@Path("id") apiID: Int): Call<ResponseBody>

    @POST("api/v2/payment/method")
    fun setFormaPagamento(@Body body: RequestBody): Observable<Response.FormaPagamento>

    @POST("api/v2/payment/pay")
    fun efetuarPagamento(@Body body: RequestBody): Observable<Response.Simple>

    /**
     * This reply has Portuguese keys, so it is parsed into SimplePT rather than Simple.
     */
    @POST("api/v2/payment/payMobypay")
    fun efetuarPagamentoMobypay(@Body body: RequestBody): Observable<Response.SimplePT>

    @GET("api/v2/payment/provider")
    fun getProvedorPagamento(@Query("TenantId") tenantId: String): Observable<Response.ProvedorPagamento>

    /**
     * The reply's id is a PagSeguro session id.
     */
    @GET("api/v2/payment/pagSeguroSession")
    fun getPagSeguroSessionID(@Query("TenantId") tenantId: String): Observable<Response.PagSeguroSessionID>
    //endregion

    //region Tenant settings and content
    @GET("api/v2/tenant/settings")
    fun getTenantSettingsForKey(@Query("TenantId") tenantId: String, @Query("Key") key: String): Observable<Response.TenantSettingsForKey>

    /**
     * Version is sent as an Int query parameter alongside TenantId.
     */
    @GET("api/v2/tenant/institutional")
    fun getInstitutionalDetails(@Query("TenantId") tenantId: String, @Query("Version") version: Int): Observable<Response.InstitutionalResponse>

    /**
     * Takes no TenantId, unlike the other tenant calls.
     */
    @GET("api/v2/tenant/privacyTerm")
    fun getPrivacyTerm(): Observable<Response.PrivacyTerm>
    //endregion
}
