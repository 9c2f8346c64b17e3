/*
 * Handles order operations. Orders are listed and cached through OrderDao. Orders, attachments and
 * payments are fetched and submitted through the main Api. Payment methods, card brands,
 * installments and card tokens come from ApiPagseguro clients, and fingerprint registration goes
 * through ApiBraspag. Remote reads return either Observables mapped into OrderModel or raw
 * Retrofit Calls whose ResponseBody the caller parses. Payment submissions take a JSONObject built
 * by the caller, add the channel field and post it as a JSON body. Local writes are wrapped in
 * Observable.create, so the DAO runs only on subscription.
 */
package br.com.dorlato.mobypharma.data.repository

import android.app.Application
import android.content.Context

import br.com.dorlato.app.data.mapper.OrderMap
import br.com.dorlato.mobypharma.BuildConfig
import br.com.dorlato.mobypharma.core.utils.BraspagFingerprint
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.utils.round
import br.com.dorlato.mobypharma.data.local.OrderDao
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.remote.braspag.ApiBraspag
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Request
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import br.com.dorlato.mobypharma.data.remote.pagseguro.ApiPagseguro

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import java.io.IOException

import org.json.JSONObject

import retrofit2.Call

class OrderRepository(
        private val application: Application,
        private val db: OrderDao
) {
    private var context: Context = application.applicationContext
    private var api: Api = Api.create(context)
    /**
     * The sandbox and production clients are built once here and chosen per call by the production
     * flag in getFormaPagamentoPagseguro.
     */
    private var apiPagseguroSandbox: ApiPagseguro = ApiPagseguro.create(context, "https://ws.sandbox.pagseguro.uol.com.br/")
    private var apiPagseguroProduction: ApiPagseguro = ApiPagseguro.create(context, "https://ws.pagseguro.uol.com.br/")

    /**
     * Only getBandeiraCartaoPagseguro uses this client; the installment and card-token methods
     * build their own clients on every call.
     */
    private var apiPagseguroDadosCartao: ApiPagseguro = ApiPagseguro.create(context, "https://df.uol.com.br/df-fe/mvc/creditcard/v1/")

    private var stringUtil: StringUtil = StringUtil(application)

    fun getListFromApi(): Observable<List<OrderModel>> {
        return api.getOrders().map { response ->
            val list = ArrayList<OrderModel>()
            // An unsuccessful response is an error, not an empty list.
            if (!response.success) throw IOException(response.errors?.firstOrNull() ?: "getOrders")
            for (orderResponseObject in response.data) {
                list.add(OrderMap.ResponseOrderObjectToOrderModel(orderResponseObject))
            }
            list
        }
    }

    fun getListFromDB(): Observable<List<OrderModel>> {
        return db.getList().toObservable()
    }

    fun getListFromDBToSyncInAPI(): Observable<List<OrderModel>> {
        return db.getListToSyncInAPI().toObservable()
    }

    fun getByApiID(apiID: Int): Observable<OrderModel> {
        return db.getByApiID(apiID).toObservable()
    }

    fun getByID(orderID: Long): Observable<OrderModel> {
        return db.get(orderID).toObservable()
    }

    /**
     * An unsuccessful detail response maps to an empty OrderModel() rather than an error, unlike
     * getListFromApi, so callers must inspect the model's fields to detect failure.
     */
    fun getDetailByApi(apiID: Int): Observable<OrderModel> {
        return api.getDetail(apiID).map { orderDetail ->
            if (orderDetail.success) {
                OrderMap.ResponseOrderDetailToOrderModel(orderDetail)
            } else {
                OrderModel()
            }
        }
    }

    /**
     * Returns an unexecuted Call, so the caller chooses whether to run it synchronously or enqueue
     * it, and must parse the raw body itself.
     */
    fun getFormaPagamento(apiID: Int): Call<ResponseBody> {
        return api.getFormaPagamento(apiID)
    }

    fun getFormaPagamentoPagseguro(sessionID: String, production: Boolean, amount: Double): Call<ResponseBody> {
        // Both branches send the same amount.round(2) value; only the host changes with the
        // production flag.
        return if (production) {
            apiPagseguroProduction.getPaymentMethods(sessionID, amount.round(2))
        } else {
            apiPagseguroSandbox.getPaymentMethods(sessionID, amount.round(2))
        }
    }

    fun getFormaPagamentoMobypay(apiID: Int): Call<ResponseBody> {
        return api.getFormaPagamentoMobypay(apiID)
    }

    fun saveOrderApi(order: Request.OrderInsert): Observable<Response.OrderInsert> {
        // order.anexos is passed as its own argument next to the toMap() fields, so attachments
        // are not part of the map.
        return api.saveOrder(order.toMap(), order.anexos)
    }

    fun saveOrderAttachmentApi(order: Request.OrderAttachment): Observable<Response.Simple> {
        return api.saveOrderAttachment(order.toMap())
    }

    fun saveOrderDB(order: OrderModel): Observable<Long> {
        // Emits whatever db.insert returns and then completes; an exception from the DAO reaches
        // onError instead.
        return Observable.create { emitter ->
            emitter.onNext(db.insert(order))
            emitter.onComplete()
        }
    }

    fun repeatOrder(orderApiID: Int): Observable<Response.Simple> {
        return api.repeatOrder(Request.OrderRepeat(orderApiID).toMap())
    }

    fun deleteFromDBByApiId(list: List<OrderModel>): Observable<Boolean> {
        return Observable.create { emitter ->
            if (!list.isEmpty()) {
                db.deleteList(list)
            }
            emitter.onNext(true)
            emitter.onComplete()
        }
    }

    fun getBandeiraCartaoPagseguro(sessionID: String, numeroCartao: String): Call<ResponseBody> {
        return apiPagseguroDadosCartao.getBandeiraCartao(sessionID, numeroCartao)
    }

    /**
     * A new client is created on every call. The production host is the default and is replaced by
     * the sandbox host when production is false. The amount passes through round(2) before it is
     * sent.
     */
    fun getParcelamentoPagseguro(sessionID: String, production: Boolean, amount: Double, creditCardNumber: String, creditCardBrand: String): Call<ResponseBody> {
        var pagseguro: ApiPagseguro = ApiPagseguro.create(context, "https://pagseguro.uol.com.br/")
        if (!production) {
            pagseguro = ApiPagseguro.create(context, "https://sandbox.pagseguro.uol.com.br/")
        }
        return pagseguro.getParcelamento(sessionID, creditCardNumber, creditCardBrand, amount.round(2))
    }

    fun braspagFingerprintRegister(fingerprintID: String): Call<ResponseBody> {
        // The registered session id is the provider merchant prefix concatenated with
        // fingerprintID, e.g. prefix "abc" and id "123" give "abc123".
        return ApiBraspag.create(context, BraspagFingerprint.url).braspagFingerprintRegister(BuildConfig.braspagFingerprintOrgID, BraspagFingerprint.providerMerchantID + fingerprintID)
    }

    /**
     * Modifies the caller's JSONObject by setting CanalId, which overwrites any existing value,
     * and then serializes it with a UTF-8 JSON media type. efetuarPagamento and
     * efetuarPagamentoMobypay follow the same steps.
     */
    fun setFormaPagamento(objPagamento: JSONObject): Observable<Response.FormaPagamento> {
        objPagamento.put("CanalId", 2)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), objPagamento.toString())
        return api.setFormaPagamento(body)
    }

    fun efetuarPagamento(objPagamento: JSONObject): Observable<Response.Simple> {
        objPagamento.put("CanalId", 2)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), objPagamento.toString())
        return api.efetuarPagamento(body)
    }

    fun efetuarPagamentoMobypay(objPagamento: JSONObject): Observable<Response.SimplePT> {
        objPagamento.put("CanalId", 2)
        // Only the Mobypay payment also carries TenantId; org.json's put removes the key when the
        // value is null, so a null Tenant.id means the field is left out.
        objPagamento.put("TenantId", Tenant.id)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), objPagamento.toString())
        return api.efetuarPagamentoMobypay(body)
    }

    fun createCardTokenPagseguro(params: Request.CardTokenPagSeguro): Call<ResponseBody> {
        // This local api shadows the class's main Api field and points at a different host; a new
        // client is built on each call.
        val api = ApiPagseguro.create(context, "https://df.uol.com.br/")
        return api.createCardToken(params.toMap())
    }
}
