/*
 * Serves order, message, attachment and payment data to screens. Each public method starts a
 * repository request and returns a new LiveData that is filled later with the result, or with null
 * or false on failure; RxJava requests are subscribed on the io scheduler and observed on the main
 * thread, and Retrofit ones are enqueued. sync, syncOrderDetail and syncOrderMessage run as chains
 * of stages: each stage is an observer attached with observeForever to a Boolean LiveData that the
 * previous stage sets, and the stages pass models through shared Ref holders. The order list lives
 * in one LiveData that getList and the end of sync both refill through loadData, which also drives
 * the loading flag from BaseViewModel. The payment queries turn raw response bodies into
 * JSONObject values, and the two validators check a payment JSONObject and return the first error
 * message or an empty string.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.util.Log

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import br.com.dorlato.app.data.mapper.OrderMap
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.utils.LuhnUtil
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.utils.Validator
import br.com.dorlato.mobypharma.core.utils.getJSONByDotString
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel
import br.com.dorlato.mobypharma.data.model.OrderItemModel
import br.com.dorlato.mobypharma.data.model.OrderMessageModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Request
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import br.com.dorlato.mobypharma.data.repository.OrderAttachmentRepository
import br.com.dorlato.mobypharma.data.repository.OrderDadosPagamentoRepository
import br.com.dorlato.mobypharma.data.repository.OrderItemRepository
import br.com.dorlato.mobypharma.data.repository.OrderMessageRepository
import br.com.dorlato.mobypharma.data.repository.OrderRepository
import br.com.dorlato.mobypharma.view.activity.BaseActivity
import br.com.dorlato.mobypharma.view.activity.OrderPaymentOnlineMobypayActivity
import br.com.dorlato.mobypharma.view.activity.OrderPaymentOnlinePagseguroActivity

import fr.arnaudguyon.xmltojsonlib.XmlToJson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.UUID

import kotlin.jvm.internal.Ref

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback

/**
 * All five repositories come from the constructor, so a factory must supply them. orderRepository,
 * orderItemRepository and orderMessageRepository are internal rather than private, so they are
 * visible across the module.
 */
class OrderViewModel(application: Application, internal val orderRepository: OrderRepository
                     , private val orderAttachmentRepository: OrderAttachmentRepository
                     , internal val orderItemRepository: OrderItemRepository
                     , internal val orderMessageRepository: OrderMessageRepository
                     , private val orderDadosPagamentoRepository: OrderDadosPagamentoRepository):
    BaseViewModel(application)  {

    /**
     * This is the application context, not an activity, so it can be held for the whole life of
     * the view model. It is used to convert attachment rows and to read error strings.
     */
    var context = application.applicationContext;
    /**
     * Backing list for getList. loadData writes into this same instance, so a screen that observes
     * it also sees the reload that sync triggers at its end.
     */
    private var orders: MutableLiveData<List<IModel>> = MutableLiveData();
    /**
     * Builds the localized error messages that the payment validators return.
     */
    private var stringUtil: StringUtil = StringUtil(application)

    /**
     * Métodos Públicos
     */

    fun getList(startLoading:Boolean = true, stopLoadingOnFinish:Boolean = true): LiveData<List<IModel>>{
        // Each call starts a new database read but returns the same LiveData at once. The list
        // arrives later on the main thread, so observers first see whatever value orders already
        // holds.
        loadData(startLoading, stopLoadingOnFinish);
        return orders;

    }
    /**
     * Sincroniza as Ordens com Banco de dados e servidor remoto
     */
    fun sync(getApiAndRefreshBD: Boolean = true, startLoading:Boolean = false, stopLoadingOnFinish:Boolean = false): LiveData<Boolean>{
        // Stages chain through LiveData: the orders waiting for upload are sent one at a time
        // (SyncOrderStep); with getApiAndRefreshBD the server's list is then downloaded
        // (OrderListApiConsumer) and reconciled with the local one (LoadLocalOrdersObserver), and
        // the list is reloaded. result becomes true at the end.
        if(startLoading) loading.value = true;
        // result is only ever set to true, when syncComplete fires. There is no false path, since
        // a failed upload query still moves on to the download stage.
        val result = MutableLiveData<Boolean>();
        fun synLog(message: String) {
            Log.d("SyncOrder", message)
        }

        // uploadFinished gates the download stage and syncComplete gates the final reload. Both
        // are created per call, so two sync calls running at once do not share signals.
        val uploadFinished = MutableLiveData<Boolean>()
        val syncComplete = MutableLiveData<Boolean>()

        synLog("Consultando pedidos do banco para sincronizar na API");
        // Only the first list read counts; the query would run again on every change of the table.
        orderRepository.getListFromDBToSyncInAPI().take(1)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                synLog(" - Sincronizando pedidos na API [${res.size}]");
                // A copy of the pending orders goes to the step, starting at index 0. The step is
                // given uploadFinished so it can signal when the upload is done.
                SyncOrderStep(this, ArrayList(res), uploadFinished, ::synLog).invoke(0)
            }, {
                synLog(" - Erro de Consulta de pedidos a sincronizar na API");
                // Even when the pending orders cannot be read, the chain goes on to the download
                // stage instead of stopping.
                uploadFinished.value = true
            });

        // observeForever needs no lifecycle owner, so this stage runs even when no screen is
        // observing.
        uploadFinished.observeForever {
            if(getApiAndRefreshBD){
                synLog("Consultando pedidos da API")
                // listOrderAPI and positionApiIDInListApi are created empty here. The same
                // instances go to both the download consumer and the reconciling observer, which
                // is how the downloaded orders reach the reconciliation.
                val listOrderAPI = arrayListOf<OrderModel>()
                val positionApiIDInListApi = hashMapOf<Int, Int>()
                val getListApiFinished = MutableLiveData<Boolean>()
                getListApiFinished.observeForever(LoadLocalOrdersObserver(this, ::synLog, syncComplete, arrayListOf(), MutableLiveData(), listOrderAPI, positionApiIDInListApi))
                // The download starts only after its observer on getListApiFinished is in place.
                orderRepository.getListFromApi()
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(OrderListApiConsumer(::synLog, listOrderAPI, positionApiIDInListApi, getListApiFinished), OrderListApiErrorConsumer(::synLog, getListApiFinished))
            }
            else syncComplete.value = true
        }
        // With a refresh, the list reloads without touching loading. loading is cleared only when
        // stopLoadingOnFinish is set, even if this call turned it on.
        syncComplete.observeForever {
            // The list is reloaded only when getApiAndRefreshBD is set. The two false flags keep
            // this reload from touching loading.
            if(getApiAndRefreshBD) loadData(false,false);
            if(stopLoadingOnFinish) loading.value = false;
            synLog("Sync concluído");
            result.value = true
        }
        return result
    }
    /**
     * Emits the stored order with this server id, or null when the read fails, so callers must
     * handle null.
     */
    fun getByApiID(apiID:Int):  MutableLiveData<OrderModel>{
        val result = MutableLiveData<OrderModel>();
        orderRepository.getByApiID(apiID)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                result.value = res;
            }, {
                result.value = null;
            });

        return result
    }
    /**
     * Works like getByApiID, but looks the order up by its local row id; a read error also gives
     * null.
     */
    fun getByID(orderID:Long): MutableLiveData<OrderModel>{
        val result = MutableLiveData<OrderModel>();
        orderRepository.getByID(orderID)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                result.value = res;
            }, {
                result.value = null;
            });

        return result
    }
    /**
     * Emits true once the repository completes the write and false on any error. Nothing is
     * emitted before that.
     */
    fun saveOrderDB(orderModel: OrderModel): MutableLiveData<Boolean> {
        val result = MutableLiveData<Boolean>();
        orderRepository.saveOrderDB(orderModel)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({
                result.value = true;
            }, {
                result.value = false;
            });

        return result
    }

    /**
     * Returns at once. result later gets the server's insert response after save runs, or null on
     * failure.
     */
    fun saveOrderApi(orderModel: OrderModel, pedidoId: UUID? = null, anexos: ArrayList<String>? = null, activity: BaseActivity):  MutableLiveData<Response.OrderInsert>{
        val result = MutableLiveData<Response.OrderInsert>();
        // For multi-branch stores the save waits until getCurrentZone emits. Other store types
        // save at once.
        if(ZoneSettings.type == ZoneSettings.Type.lojasmultifiliais){
            // ViewModelProviders.of with the activity gives the AccountViewModel scoped to that
            // activity, shared with anything else in the same activity that asks for it. activity
            // must be a FragmentActivity, or the cast throws.
            val vm = ViewModelProviders.of(activity as FragmentActivity, AccountViewModelFactory(application)).get(AccountViewModel::class.java)
            vm.getCurrentZone().observe((activity as LifecycleOwner), Observer {
                // Any alert from the account model is copied into this model's alertMessage before
                // saving. The save runs whatever the zone value is.
                vm.alertMessage.value?.let { alertMessage.value = it }
                save(result, orderModel, pedidoId, anexos)
            });
        }
        else {
            // No zone lookup is needed here, so the request goes out right away.
            save(result, orderModel, pedidoId, anexos)
        }
        return result;

    }
    /**
     * Writes into the LiveData it is given instead of returning one, so saveOrderApi can call it
     * either directly or from the zone observer.
     */
    fun save(order: MutableLiveData<Response.OrderInsert>, orderModel: OrderModel, pedidoId: UUID? = null, anexos: ArrayList<String>? = null){
        // OrderMap turns the model, the optional order UUID and the attachment list into one
        // request body.
        orderRepository.saveOrderApi(OrderMap.OrderModelToRequestOrderUpdate(orderModel, pedidoId, anexos))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                order.value = res;
            }, {
                // A failed request emits null, not an error object.
                order.value = null
            });
    }
    /**
     * OrderMap maps the attachment and pedidoId into one request. The result LiveData is set by
     * the two consumer objects.
     */
    fun syncAttachment(orderAttachmentModel: OrderAttachmentModel, pedidoId: UUID): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>();
        orderRepository.saveOrderAttachmentApi(OrderMap.AttachmentModelToRequestOrderAttachment(orderAttachmentModel, pedidoId))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(SyncAttachmentSuccessConsumer(result), SyncAttachmentErrorConsumer(result));
        return result;

    }
    /**
     * Writes the whole attachment list in one repository call. Emits true when the write completes
     * and false on any error.
     */
    fun saveOrderAttachmentDB(orders: ArrayList<OrderAttachmentModel>):  MutableLiveData<Boolean>{
        val result = MutableLiveData<Boolean>();
        orderAttachmentRepository.saveOrderAttachmentDB(orders)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({
                result.value = true
            }, {
                result.value = false;
            });
        return result;

    }

    /**
     * Métodos Privados
     */
    private fun loadData(startLoading:Boolean = true, stopLoadingOnFinish:Boolean = true){
        // loading is set before the read starts. It is cleared on the first result only if
        // stopLoadingOnFinish is set; with both flags false, as sync uses them, the indicator is
        // left as it was.
        if(startLoading) loading.value = true;
        // There is no take(1) here, so every emission of getListFromDB replaces orders, not only
        // the first.
        orderRepository.getListFromDB()
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                if(stopLoadingOnFinish) loading.value = false;
                // An empty table still emits a value, built from the no-data label, instead of
                // leaving orders unset.
                if(res.isEmpty()){
                   orders.value = emptyList(R.string.label_order_no_data)
                 }
                 else {
                    // sortedBy is a stable sort, so after the id-descending pass this puts the
                    // orders not yet on the server first and keeps the highest id first inside
                    // each group. For ids 2, 5, 3, where only 5 is not synced, the result is 5, 3, 2.
                    orders.value = res
                                        .sortedByDescending { it.id }
                                        .sortedBy { it.sync }
                }
            }, { err ->
                ApiExceptionRequest(err,"loadData")
                // On an error orders keeps its previous value, and the error is only reported and
                // logged.
                Log.e("loadData", err.message.toString())
            });
    }

    /**************************************************************************************************
     * Consultar detalhe (Header, itens e messages) do pedido
     **************************************************************************************************/

    fun getAttachments(pedidoID: Long): MutableLiveData<List<IModel>> {
        // Filled once the attachment rows for the order are read; it holds an empty list on error.
        val result = MutableLiveData<List<IModel>>();

        // Because of the safe calls, when the repository returns no stream nothing subscribes and
        // result never gets a value.
        orderAttachmentRepository.getListFromDB(pedidoID)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.subscribe ({ res ->
                if(res.isEmpty()){
                    result.value = emptyList()
                }
                else {
                    // Each row is turned into a model using the application context.
                    result.value = res.map { e ->
                        e.toModel(context);
                    }
                }
            }, { err ->
                result.value = emptyList();
                Log.e("getAttachments", err.message.toString())
            });

        return result;
    }

    fun repeatOrder(apiID:Int): MutableLiveData<Boolean> {
        // loading is turned on for the repeat request and turned off when the server answers.
        loading.value = true;
        val success = MutableLiveData<Boolean>();
        orderRepository. repeatOrder(apiID)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                success.value = res.success;
                loading.value = false;
            }, { err ->
                err.printStackTrace();
                ApiExceptionRequest(err,"repeatOrder")
                Log.e("repeatOrder", err.message.toString())
                // Any error gives false. Otherwise success carries the server's own success flag.
                success.value = false;
            });
        return success;
    }

    /**
     * Chain: the detail from the API (OrderDetailConsumer) -> the stored order
     * (SyncOrderDetailLookupObserver) -> merged and saved (SyncOrderDetailSaveObserver) -> its old
     * items deleted (SyncOrderDetailDeleteItemsObserver) -> the detail's items saved
     * (SyncOrderDetailSaveItemsObserver). A false at any step sets the result to false and stops
     * the chain.
     */
    fun syncOrderDetail(apiID: Int): LiveData<Boolean> {
        // Every step logs under the SyncOrderDetail tag through this function, which the observers
        // receive as a function reference.
        fun detLog(message: String) {
            Log.d("SyncOrderDetail", message)
        }
        // The observers are built before any data arrives, so these holders let them read values
        // that earlier steps store later: modelApi from the API detail, modelDb from the database
        // and modelMerge from the merge.
        val modelApi = Ref.ObjectRef<OrderModel>()
        val modelDb = Ref.ObjectRef<OrderModel>()
        val modelMerge = Ref.ObjectRef<OrderModel>()
        // syncComplete is passed to every step, so whichever step ends the chain, by success or
        // with false, sets the one LiveData returned to the caller.
        val syncComplete = liveDataRef()
        val getByApiIDFinished = liveDataRef()
        val saveOrderDBFinished = liveDataRef()
        val deleteItemByOrderIDFinished = liveDataRef()
        // This is a plain LiveData rather than a Ref, since it only goes to the first observer and
        // to the consumer.
        val getDetailByApiFinished = MutableLiveData<Boolean>()

        // All four observers are attached before the API request starts. The lookup observer also
        // gets a fresh BooleanRef of its own.
        getDetailByApiFinished.observeForever(SyncOrderDetailLookupObserver(this, modelApi, modelDb, Ref.BooleanRef(), ::detLog, getByApiIDFinished, syncComplete))
        getByApiIDFinished.element.observeForever(SyncOrderDetailSaveObserver(this, modelMerge, modelDb, modelApi, ::detLog, saveOrderDBFinished, syncComplete))
        saveOrderDBFinished.element.observeForever(SyncOrderDetailDeleteItemsObserver(this, modelMerge, ::detLog, deleteItemByOrderIDFinished, syncComplete))
        deleteItemByOrderIDFinished.element.observeForever(SyncOrderDetailSaveItemsObserver(this, modelMerge, ::detLog, syncComplete))

        // This request starts the chain. The consumer is given modelApi and the first signal.
        orderRepository.getDetailByApi(apiID)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(OrderDetailConsumer(modelApi, ::detLog, getDetailByApiFinished), { err ->
                ApiExceptionRequest(err,"syncOrderDetail")
                detLog("orderRepository.getDetailByApi error: " + err.message)
                // An API failure signals false to the first observer, which ends the sync with
                // false.
                getDetailByApiFinished.value = false
            })

        // Returned before any step has run. Its value arrives when the chain finishes.
        return syncComplete.element
    }

    /** A holder of a new LiveData, the form the sync steps pass their signals in. */
    private fun liveDataRef() = Ref.ObjectRef<MutableLiveData<Boolean>>().apply { element = MutableLiveData() }
    /**
     * Emits the items stored for the local order id, or null on a read error.
     */
    fun getItens(orderID: Long):   MutableLiveData<List<OrderItemModel>>{
        val result = MutableLiveData<List<OrderItemModel>>();
        orderItemRepository.getListFromDB(orderID)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                result.value = res;
            }, {
                result.value = null;
            });
        return result;
    }


    /**************************************************************************************************
     * Consultar Mensagens do pedido
     **************************************************************************************************/
    fun syncOrderMessage(orderApiID:Int): LiveData<Boolean> {
        // Chain: the stored order (SyncOrderMessageOrderConsumer/OrderErrorConsumer) -> its
        // messages from the API (SyncOrderMessageFetchObserver) -> saved locally
        // (SyncOrderMessageObserver).
        fun msgLog(message: String) {
            Log.d("SyncOrderMessage", message)
        }
        // These holders are shared by the steps: orderModel is filled by the order consumer, and
        // orderMessageList is passed to both the fetch step and the save step.
        val orderModel = Ref.ObjectRef<OrderModel>()
        val orderMessageList = Ref.ObjectRef<List<OrderMessageModel>>()
        val syncComplete = liveDataRef()
        val getOrderByApiIDFinished = liveDataRef()
        val getMessagesByApiFinished = liveDataRef()

        // Both observers are attached before the database read that starts the chain. orderApiID
        // is also passed to each step, so the steps can use the server id directly.
        getOrderByApiIDFinished.element.observeForever(SyncOrderMessageFetchObserver(this, orderModel, orderApiID, orderMessageList, ::msgLog, getMessagesByApiFinished, syncComplete))
        getMessagesByApiFinished.element.observeForever(SyncOrderMessageObserver(this, orderMessageList, ::msgLog, syncComplete, orderApiID))
        // Read from the list, which is emitted even when the order isn't stored (a missing order
        // ends the sync as false); only the first read counts.
        orderRepository.getListFromDB().take(1).map { it.first { order -> order.apiid == orderApiID } }
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(SyncOrderMessageOrderConsumer(orderModel, ::msgLog, getOrderByApiIDFinished), SyncOrderMessageOrderErrorConsumer(::msgLog, getOrderByApiIDFinished))

        // Handed to the caller at once and set by whichever step ends the chain.
        return syncComplete.element
    }
    /**
     * Emits the stored messages of the local order, or null on a read error.
     */
    fun getMessages(orderID: Long):   MutableLiveData<List<OrderMessageModel>>{
        val result = MutableLiveData<List<OrderMessageModel>>();
        orderMessageRepository.getListFromDB(orderID)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                result.value = res;
            }, {
                result.value = null;
            });
        return result;
    }
    /**
     * success carries the Boolean returned by the repository. A request error gives false.
     */
    fun saveMessageApi(orderApiID: Int, message: String):   LiveData<Boolean>{
        val success = MutableLiveData<Boolean>();
        orderMessageRepository.saveMessageApi(orderApiID, message)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                success.value = res;
            }, { err ->
                ApiExceptionRequest(err,"saveMessageApi")
                success.value = false;
            });
        return success;
    }

    /**************************************************************************************************
     * Obter a forma de pagamento do pedido
     **************************************************************************************************/
    fun getFormaPagamento(apiID: Int): LiveData<JSONObject> {
        // Unlike the Rx methods, the payment queries use a Retrofit Call with enqueue and parse
        // the raw body into a JSONObject. Any failure gives null.
        val retorno = MutableLiveData<JSONObject>()

        // Retrofit delivers enqueue callbacks on the Android main thread, which is why value, not
        // postValue, is set inside them.
        orderRepository.getFormaPagamento(apiID).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                // Non-2xx responses have no body and yield null.
                retorno.value = if(response.isSuccessful) try { JSONObject(response.body()?.string()) } catch (error: Exception) { null } else null
            }

            // A network failure, or an exception before any response, is reported and also gives
            // null.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                ApiExceptionRequest(t,"getFormaPagamento")
                retorno.value = null
            }

        })
        return retorno;
    }
    /**
     * sessionID, production and amount go to the repository unchanged. The result is null on a
     * non-2xx answer or on failure.
     */
    fun getFormaPagamentoPagseguro(sessionID: String, production: Boolean, amount: Double): LiveData<JSONObject> {
        val retorno = MutableLiveData<JSONObject>()

        orderRepository.getFormaPagamentoPagseguro(sessionID, production, amount).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                println("Fulano: ${response}")
                retorno.value = if(response.isSuccessful) JSONObject(response.body()?.string()) else null
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                ApiExceptionRequest(t,"getFormaPagamentoPagseguro")
                retorno.value = null
            }

        })
        return retorno;
    }

    /**
     * Follows the same pattern as getFormaPagamento, keyed by the order's server id.
     */
    fun getFormaPagamentoMobypay(apiID:Int): LiveData<JSONObject> {
        val retorno = MutableLiveData<JSONObject>()
        orderRepository.getFormaPagamentoMobypay(apiID).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                if(response.isSuccessful){
                    // A null body, or text that is not a JSON object, ends in the catch and gives
                    // null.
                    retorno.value = try { JSONObject(response.body()?.string() ?: null) } catch (error: Exception) { null }
                }
                else retorno.value = null

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                ApiExceptionRequest(t,"getFormaPagamentoMobypay")
                retorno.value = null
            }

        })
       return retorno
    }

    /**
     * Asks for the card brand of this number within the session. A null body or non-JSON text also
     * gives null.
     */
    fun getBandeiraCartaoPagseguro(sessionID: String, numeroCartao: String): LiveData<JSONObject> {
        val retorno = MutableLiveData<JSONObject>()

        orderRepository.getBandeiraCartaoPagseguro(sessionID, numeroCartao).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                if(response.isSuccessful){
                    retorno.value = try { JSONObject(response.body()?.string() ?: null) } catch (error: Exception) { null }
                }
                else retorno.value = null
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                ApiExceptionRequest(t,"getBandeiraCartaoPagseguro")
                retorno.value = null
            }

        })
        return retorno;
    }

    /**
     * Sends the amount, card number and brand. The parsed answer, or null, is emitted once per
     * call.
     */
    fun getParcelamentoPagseguro(sessionID: String, production: Boolean, amount: Double, creditCardNumber: String, creditCardBrand: String): LiveData<JSONObject> {
        val retorno = MutableLiveData<JSONObject>()

        orderRepository.getParcelamentoPagseguro(sessionID, production, amount, creditCardNumber, creditCardBrand).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                if(response.isSuccessful){
                    try {
                        val resJson = response.body()?.string()
                        retorno.value = JSONObject(resJson)
                    } catch (error: Exception) {
                        retorno.value = null
                    }
                }
                else {
                    retorno.value = null
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                ApiExceptionRequest(t,"getParcelamentoPagseguro")
                retorno.value = null
            }

        })
        return retorno;
    }
    /**************************************************************************************************
    * Setar a forma de pagamento do pedido
    **************************************************************************************************/
    fun setFormaPagamento(objPagamento: JSONObject): LiveData<Response.FormaPagamento> {
        // Sends the payment JSON as it is. The typed response, or null on error, comes back on the
        // main thread.
        val retorno = MutableLiveData<Response.FormaPagamento>()

        orderRepository.setFormaPagamento(objPagamento)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                retorno.value = res;
            }, { err ->
                ApiExceptionRequest(err,"setFormaPagamento")
                retorno.value = null;
            });

        return retorno;
    }
    @Throws(JSONException::class)
    fun efetuarPagamento(objPagamento: JSONObject): LiveData<Response.Simple> {
        // The method below follows the same steps and differs only in its repository call and its
        // Response.SimplePT type.
        val retorno = MutableLiveData<Response.Simple>()

        orderRepository.efetuarPagamento(objPagamento)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                retorno.value = res;
            }, { err ->
                ApiExceptionRequest(err,"efetuarPagamento")
                retorno.value = null;
            });

        return retorno;
    }
    @Throws(JSONException::class)
    fun efetuarPagamentoMobypay(objPagamento: JSONObject): LiveData<Response.SimplePT> {
        val retorno = MutableLiveData<Response.SimplePT>()

        orderRepository.efetuarPagamentoMobypay(objPagamento)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                retorno.value = res;
            }, { err ->
                ApiExceptionRequest(err,"efetuarPagamentoMobypay")
                retorno.value = null;
            });

        return retorno;
    }
    /**************************************************************************************************
     * Salvar Dados Pagamento do Pedido
     **************************************************************************************************/
    fun saveOrderDadosPagamentoDB(model: OrderDadosPagamentoModel): MutableLiveData<Boolean> {
        val result = MutableLiveData<Boolean>();
        orderDadosPagamentoRepository.saveDB(model)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                result.postValue(true);
            }, {
                result.postValue(false);
            });
        return result;

    }

    /**
     * Reads the payment data saved for the local order id.
     */
    fun getDadosPagamentoDB(orderID: Long):  MutableLiveData<OrderDadosPagamentoModel>{
        val result = MutableLiveData<OrderDadosPagamentoModel>();
        orderDadosPagamentoRepository.getFromDB(orderID)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                // The first row, or null when the order has none.
                result.value = res.firstOrNull();
            }, {
                result.value = null;
            });
        return result;

    }
    /**************************************************************************************************
     * Criar token do cartão no PagSeguro
     **************************************************************************************************/
    fun createCardTokenPagseguro(sessionID: String, amount: Double, cardNumber: String, cardBrand: String, cardExpirationMonth: String, cardExpirationYear: String): LiveData<JSONObject> {
        val retorno = MutableLiveData<JSONObject>()
        // All the card data are wrapped in one Request.CardTokenPagSeguro, which the repository
        // sends.
        val seguro = Request.CardTokenPagSeguro(sessionID, amount, cardNumber, cardBrand, cardExpirationMonth, cardExpirationYear)
        orderRepository.createCardTokenPagseguro(seguro).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                if(response.isSuccessful){
                    try {
                        // This answer is XML, and XmlToJson converts it to JSON. A null body
                        // becomes an empty string before conversion, and any parse error gives
                        // null.
                        val resJson = XmlToJson.Builder( response.body()?.string() ?: "").build()
                        retorno.value = JSONObject(resJson.toString())
                    } catch (error: Exception) {
                        retorno.value = null
                    }
                }
                else retorno.value = null
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                ApiExceptionRequest(t,"createCardTokenPagseguro")
                retorno.value = null
            }

        })
        return retorno;
    }

    fun braspagFingerprintRegister(): LiveData<String> {
        val retorno = MutableLiveData<String>()
        val calendar = Calendar.getInstance()
        // The ID joins day, month, year, hour, minute, second and millisecond as plain numbers,
        // with no separators and no padding. Calendar.MONTH counts from 0.
        val fingerprintID: String = calendar.get(Calendar.DAY_OF_MONTH).toString() + calendar.get(Calendar.MONTH).toString() + calendar.get(Calendar.YEAR).toString() + calendar.get(Calendar.HOUR_OF_DAY).toString() + calendar.get(Calendar.MINUTE).toString() + calendar.get(Calendar.SECOND).toString() + calendar.get(Calendar.MILLISECOND).toString()
        orderRepository.braspagFingerprintRegister(fingerprintID).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                if(response.isSuccessful){
                    // The ID is emitted only when the registration call succeeds; otherwise the
                    // result is null.
                    retorno.value = fingerprintID
                }
                else retorno.value = null
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                ApiExceptionRequest(t,"braspagFingerprintRegister")
                retorno.value = null
            }

        })
        return retorno;
    }
    /**************************************************************************************************
     * Validação de formas de pagamentos
     **************************************************************************************************/
    fun validatePaymentBoleto(objPagamento: JSONObject): String {
        // An empty string means valid. Otherwise the string holds the billing address error.
        var message = ""

        // optInt gives 0 for a missing or non-numeric field, so both cases count as no address.
        if(objPagamento.optInt("EnderecoCobrancaId") <= 0){
            message += stringUtil.format(R.string.error_require_field, R.string.label_billing_address)
        }

        return message
    }
    @Throws(JSONException::class)
    fun validatePaymentCreditCard(objPagamento: JSONObject, simpleClassName: String, objAuxValidacao: JSONObject? = null): String {
        // message is never filled. Each failed check returns its own text at once, so only the
        // first problem is reported, and reaching the end returns an empty string.
        var message = ""

        // These defaults apply when simpleClassName matches neither activity: the CVV is required
        // with at least 3 digits, and the number must have 16 digits.
        var cvvRequired: Boolean = true
        var cvvLength: Int? = 3
        var ccLenghts: ArrayList<Int> = arrayListOf(16)
        // Set to "B", "P" or "M" from simpleClassName. Only "P" turns on the Luhn, CPF, phone and
        // birth-date checks below.
        var paymentByEmpresa: String = "B"

        when (simpleClassName) {
            OrderPaymentOnlinePagseguroActivity::class.java.simpleName -> {
                // A missing objAuxValidacao or "bin" makes the left side null, and null != 0, so
                // the CVV stays required. Only a cvvSize of 0 turns the requirement off.
                cvvRequired = objAuxValidacao?.optJSONObject("bin")?.optInt("cvvSize") != 0
                // A cvvSize of 4 gives a minimum of 4, while 0 or no data falls back to 3. optInt
                // returns 0 for a missing key, so a bin without cvvSize also gives 3, but by the
                // line above it sets no CVV requirement.
                cvvLength = if(objAuxValidacao?.optJSONObject("bin")?.optInt("cvvSize") == null || objAuxValidacao?.optJSONObject("bin")?.optInt("cvvSize") == 0) 3 else  objAuxValidacao?.optJSONObject("bin")?.optInt("cvvSize");
                ccLenghts = ArrayList()
                // The brand name is read through the dotted path bin.brand and lowercased, so
                // "VISA" and "visa" match alike.
                val brand = objAuxValidacao?.let { getJSONByDotString(it, "bin.brand") }?.optString("name")?.toLowerCase();
                // Allowed number lengths per brand: visa or hipercard 13, 16 or 19; diners 14;
                // amex 15; any other or missing brand 16.
                when(brand){
                    "visa", "hipercard" -> {
                        ccLenghts.add(13)
                        ccLenghts.add(16)
                        ccLenghts.add(19)
                    }
                    "diners" ->{
                        ccLenghts.add(14)
                    }
                    "amex" -> {
                        ccLenghts.add(15)
                    }
                    else ->{
                        ccLenghts.add(16)
                    }
                }
                //validar com LUHN
                paymentByEmpresa = "P"
            }
            OrderPaymentOnlineMobypayActivity::class.java.simpleName -> {
                paymentByEmpresa = "M"
            }
        }

        val codigoBandeiraCartao = objPagamento.optString("CodigoBandeira")
        val numeroCartao = objPagamento.optString("NumeroCartao")
        val codigoSeguranca = objPagamento.optString("CodigoSeguranca")
        val nomeCartao = objPagamento.optString("NomeNoCartao")
        val numeroParcelas = objPagamento.optString("NumeroParcelas")
        val dataExpiracao = objPagamento.optString("DataExpiracao")
        // DataExpiracao must contain a slash. For example, "07/29" gives month "07" and year "29".
        val mesExpiracao = dataExpiracao.split("/")[0]
        val anoExpiracao = dataExpiracao.split("/")[1]
        val cpfTitular = objPagamento.optString("CPFTitularCartao")
        val birthDateTitular = objPagamento.optString("DataNascimentoTitularCartao")
        val phoneTitular = objPagamento.optString("TelefoneTitularCartao")
        val idEnderecoCobranca = objPagamento.optInt("EnderecoCobrancaId")

        // Número do Cartão
        if(isNullOrEmptyJSONObject(numeroCartao)){
            return stringUtil.format(R.string.error_require_field, R.string.hint_credit_card_number)
        }
        else{
            // The number must match one of the allowed lengths exactly, counting every character.
            // A 16-digit number fails for amex, whose only length is 15.
            val tamanhosEsperado = ccLenghts.filter { e-> e == numeroCartao.length }
            if(tamanhosEsperado.isEmpty()){
                return stringUtil.getString(R.string.error_credit_card_lenght_invalid)
            }
        }

        // Número do cartão pelo algoritimo de Luhn
        if(paymentByEmpresa == "P"){
            // LuhnUtil.Check is applied only for "P". The other flows accept any number of an
            // allowed length.
            if(!LuhnUtil.Check(numeroCartao)){
                return stringUtil.getString(R.string.error_credit_card_invalid)
            }
        }

        // Nome no Cartão
        if(isNullOrEmptyJSONObject(nomeCartao)){
            return stringUtil.format(R.string.error_require_field, R.string.hint_credit_card_name)
        }
        else{
            // At least two non-blank words are needed, and extra spaces are dropped, so "A  B"
            // passes and "A" fails.
            val nomesCartao = nomeCartao.split(" ").filter{e-> !e.trim().isEmpty()}
            if(nomesCartao.size < 2){
                return stringUtil.getString(R.string.error_credit_card_name_incomplete)
            }
        }

        // Código de Segurança (CVV)
        if(isNullOrEmptyJSONObject(codigoSeguranca)){
            return stringUtil.format(R.string.error_require_field, R.string.hint_credit_card_cv)
        }
        else{
            // This is only a minimum: with cvvLength 3, both "123" and "1234" pass. When
            // cvvRequired is false any non-empty code passes, but an empty one is still rejected
            // above.
            if(cvvRequired && codigoSeguranca.length < cvvLength!!){
                return stringUtil.getString(R.string.error_credit_card_cv_lenght_invalid)
            }
        }

        // Validade Mês
        if(isNullOrEmptyJSONObject(mesExpiracao) || mesExpiracao == stringUtil.getString(R.string.hint_select)){
            return stringUtil.format(R.string.error_require_field, R.string.hint_credit_card_month_validity)
        }

        // Validade Ano
        if(isNullOrEmptyJSONObject(anoExpiracao) || anoExpiracao == stringUtil.getString(R.string.hint_select)){
            return stringUtil.format(R.string.error_require_field, R.string.hint_credit_card_year_validity)
        }

        // CPF Titular
        if(paymentByEmpresa == "P"){
            if(isNullOrEmptyJSONObject(cpfTitular)){
                return stringUtil.format(R.string.error_require_field, R.string.hint_cpf)
            }
        }

        if(paymentByEmpresa == "P"){
            // The CPF format and check digits are left to Validator.isCPF. This check runs only
            // after the empty check above has passed.
            if(!Validator.isCPF(cpfTitular)){
                return stringUtil.format(R.string.error_invalid_field, R.string.hint_cpf)
            }
        }

        // Telefone Titular
        if(paymentByEmpresa == "P"){
            if(isNullOrEmptyJSONObject(phoneTitular)){
                return stringUtil.format(R.string.error_require_field, R.string.hint_phone)
            }
        }

        // Only digits count: "(11) 9876-543" has 9 digits and is rejected, while ten or more pass.
        if(paymentByEmpresa == "P" && stringUtil.onlyNumbers(phoneTitular).length < 10){
            return context.getString(R.string.error_invalid_tel_number)
        }

        // Data Nascimento Titular
        if(paymentByEmpresa == "P"){
            if(isNullOrEmptyJSONObject(birthDateTitular)){
                return stringUtil.format(R.string.error_require_field, R.string.hint_birth_date)
            }
        }

        // An installment count of "0" counts as missing, the same as an empty one.
        if(isNullOrEmptyJSONObject(numeroParcelas) || numeroParcelas == "0"){
            return stringUtil.getString(R.string.error_credit_card_numero_parcelas_required)
        }
        else{
            // The billing address is checked last, with the same 0 rule as validatePaymentBoleto.
            if(idEnderecoCobranca <= 0){
                return stringUtil.format(R.string.error_require_field, R.string.label_billing_address)
            }
        }

        return message
    }
    
    /**
     * Returns true for an empty string or for the text "null" in any letter case, so a field that
     * holds the word null counts as missing.
     */
    fun isNullOrEmptyJSONObject(string:String): Boolean {
        if (string.length == 0 || string == JSONObject.NULL || string.toLowerCase() == "null") {
            return true
        }
        return false
    }
}
