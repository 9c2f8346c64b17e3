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

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback

/**
 * Order operations for the views. Each public method runs its repository call on the io scheduler
 * and returns a new LiveData set on the main thread. Failures surface as null or false rather than
 * as exceptions.
 */
class OrderViewModel(application: Application, private val orderRepository: OrderRepository
                     , private val orderAttachmentRepository: OrderAttachmentRepository
                     , private val orderItemRepository: OrderItemRepository
                     , private val orderMessageRepository: OrderMessageRepository
                     , private val orderDadosPagamentoRepository: OrderDadosPagamentoRepository):
    BaseViewModel(application)  {

    /**
     * The application context is used, so no activity is kept alive by this field.
     */
    var context = application.applicationContext;
    private var orders: MutableLiveData<List<IModel>> = MutableLiveData();
    private var stringUtil: StringUtil = StringUtil(application)

    /**
     * Métodos Públicos
     */

    fun getList(startLoading:Boolean = true, stopLoadingOnFinish:Boolean = true): LiveData<List<IModel>>{
        loadData(startLoading, stopLoadingOnFinish);
        return orders;

    }
    /**
     * Sincroniza as Ordens com Banco de dados e servidor remoto
     */
    fun sync(getApiAndRefreshBD: Boolean = true, startLoading:Boolean = false, stopLoadingOnFinish:Boolean = false): LiveData<Boolean>{
        // Stages chain through LiveData. abcDone fires after the DB query, apiDone when the
        // Synizer reports end, and result after apiDone. If the DB query fails, abcDone is false
        // and no sync is started.
        if(startLoading) loading.value = true;
        val result = MutableLiveData<Boolean>();
        var synOrderTAG = "SyncOrder";
        fun synLog(message: String) {
            Log.d(synOrderTAG, message)
        }

        val abcDone = MutableLiveData<Boolean>();

        var dbSyncDone:Boolean = false
        // This local list shadows the orders LiveData field. The DB subscriber reassigns it before
        // setting abcDone, so the observer below reads the loaded list and not this empty one.
        var orders = ArrayList<OrderModel>()

        synLog("Consultando pedidos do banco para sincronizar na API");
        orderRepository.getListFromDBToSyncInAPI()
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                dbSyncDone = true;
                // A null query result becomes an empty list, so the Synizer still runs and reaches
                // its end callback.
                orders = ArrayList(res ?: ArrayList());
                synLog(" - Sincronizando pedidos na API [${orders.size}]");
                abcDone.setValue(true);
            }, {
                dbSyncDone = true;
                abcDone.setValue(false);
                synLog(" - Erro de Consulta de pedidos a sincronizar na API");
            });

        //Sincroniza pedidos desse banco com API
        val apiDone = MutableLiveData<Boolean>();

        // A ViewModel has no LifecycleOwner, so observeForever is used. The observer stays
        // registered for as long as abcDone exists.
        abcDone.observeForever { res ->
            if(res != null && res == true){
                val zoneProductApiMessages = ArrayList<String>();
                // Only Synizer.Type.end finishes the sync. Every other type only writes a progress
                // log.
                val synizer = Synizer(application, {
                    when(it){
                        Synizer.Type.end ->{
                            synLog(" - Sincronizado [${synizer.processedCount}]");
                            if(!zoneProductApiMessages.isEmpty()){
                                synLog("Erros: ");
                                zoneProductApiMessages.forEach {
                                    synLog("\t$it")
                                }
                            }
                            else{
                                synLog("Sem erros");
                            }
                            apiDone.value = true;
                            // setValue on apiDone runs its observers immediately, so the result
                            // observer and the stop of loading run before alertMessage is copied
                            // from the Synizer.
                            alertMessage = synizer.alertMessage;
                        }
                        else ->{
                            synLog(" - Sincronizando pedidos na API");
                        }
                    }
                });
                // Logged messages are collected once each, and empty ones are ignored, so the
                // end-of-sync report lists each distinct error a single time.
                synizer.setCallLogger {
                    if(it.isNotEmpty() && !zoneProductApiMessages.contains(it))
                        zoneProductApiMessages.add(it)
                }
                synizer.enqueueOrdersSync(orders
                    , {
                        synLog(it)
                    }
                    , {
                        synLog(" - Salvando pedido sincronizado");
                        // Each order confirmed by the API is flagged in the DB. A failure here is
                        // only logged and does not change apiDone or result.
                        orderRepository.updateOrderSynchronized(it)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe({}, {
                                synLog("Erro ao Salvando pedido sincronizado")
                            })
                    }
                )
            }
        }
        // With a refresh, the list reloads without touching loading, and result becomes true on
        // any apiDone value. Without a refresh, only true completes.
        if(getApiAndRefreshBD){
            apiDone.observeForever { res ->
                if(res != null && res == true)loadData(false,false);
                result.value = true
            }
        }
        else  apiDone.observeForever { res ->
            if(res != null && res == true) result.value = true
        }
        // loading is cleared only when stopLoadingOnFinish is set, even if this call turned it on.
        result.observeForever { res ->
            if(res != null && res == true){
                if(stopLoadingOnFinish) loading.value = false;
                synLog("Sync concluído");
            }
        }
        return result
    }
    fun getByApiID(apiID:Int):  MutableLiveData<OrderModel>{
        val result = MutableLiveData<OrderModel>();
        orderRepository.getByApiID(apiID)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                result.value = res;
            }, {
                // A query error is reported as null, so observers must handle a null order.
                result.value = null;
            });

        return result
    }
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
    fun saveOrderDB(orderModel: OrderModel): MutableLiveData<Boolean> {
        val result = MutableLiveData<Boolean>();
        orderRepository.saveOrderDB(orderModel)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                result.value = res;
            }, {
                // Any error is reported as false.
                result.value = false;
            });

        return result
    }

    fun saveOrderApi(orderModel: OrderModel, pedidoId: UUID? = null, anexos: ArrayList<String>? = null, activity: BaseActivity):  MutableLiveData<Response.OrderInsert>{
        val result = MutableLiveData<Response.OrderInsert>();
        if(ZoneSettings.type == ZoneSettings.Type.lojasmultifiliais){
            // The activity must be a FragmentActivity; otherwise the cast throws.
            val vm = ViewModelProviders.of(activity as FragmentActivity, AccountViewModelFactory(this.getApplication())).get(AccountViewModel::class.java)
            // Every value getCurrentZone emits while the activity is active calls save again with
            // the same result LiveData.
            vm.getCurrentZone().observe((activity as LifecycleOwner), Observer {
                alertMessage = vm.alertMessage
                save(result, orderModel, pedidoId, anexos)
            });
        }
        else {
            save(result, orderModel, pedidoId, anexos)
        }
        return result;

    }
    fun save(order: MutableLiveData<Response.OrderInsert>, orderModel: OrderModel, pedidoId: UUID? = null, anexos: ArrayList<String>? = null){
        orderRepository.saveOrderApi(OrderMap.OrderModelToRequestOrderUpdate(orderModel, pedidoId, anexos))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                order.value = res;
            }, {
                // A failed API save is reported as null, not as an error object.
                order.value = null
            });
    }
    fun syncAttachment(orderAttachmentModel: OrderAttachmentModel, pedidoId: UUID): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>();
        orderRepository.saveOrderAttachmentApi(OrderMap.AttachmentModelToRequestOrderAttachment(orderAttachmentModel, pedidoId))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({
                result.value = true
            }, {
                result.value = false
            });
        return result;

    }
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
        if(startLoading) loading.value = true;
        orderRepository.getListFromDB()
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                if(stopLoadingOnFinish) loading.value = false;
                // An empty table is replaced by the list built from the no-data string, so
                // observers always get a non-empty list to show.
                if(res.isEmpty()){
                   orders.value = emptyList(R.string.label_order_no_data)
                 }
                 else {
                    // sortedBy is a stable sort, so after the id-descending pass this groups the
                    // list by ascending ok and keeps the highest id first inside each group. For
                    // ids 2, 5, 3, where only 5 has the lower ok value, the result is 5, 3, 2.
                    orders.value = res
                                        .sortedByDescending { it.id }
                                        .sortedBy { it.ok }
                }
            }, { err ->
                ApiExceptionRequest(err,"loadData")
                Log.e("loadData", err.message.toString())
            });
    }

    /**************************************************************************************************
     * Consultar detalhe (Header, itens e messages) do pedido
     **************************************************************************************************/

    fun getAttachments(pedidoID: Long): MutableLiveData<List<IModel>> {
        val result = MutableLiveData<List<IModel>>();

        // The safe calls mean a null from getListFromDB leaves result unset. An error sets an
        // empty list.
        orderAttachmentRepository.getListFromDB(pedidoID)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.subscribe ({ res ->
                if(res.isEmpty()){
                    result.value = emptyList()
                }
                else {
                    // Each row is converted with the application context held by this ViewModel.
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

    /**
     * success carries the flag from the API response, and an error reports false.
     */
    fun repeatOrder(apiID:Int): MutableLiveData<Boolean> {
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
                success.value = false;
            });
        return success;
    }

    /**
     * Stages run in a fixed order, each started by the previous flag: API detail, then DB lookup,
     * then header insert, then items, then messages. A false at any stage sets result to false and
     * stops the chain.
     */
    fun syncOrderDetail(apiID: Int): LiveData<Boolean> {
        var orderDetailTAG = "SyncOrderDetail";
        fun detLog(message: String) {
            Log.d(orderDetailTAG, message)
        }

        //**********************************************************************************************
        //1) Consulta pedido na API
        var  orderAPI: OrderModel?;

        //2) Consulta pedido no banco
        var orderDB: OrderModel?

        //3) Salva pedido no banco
        var orderDBSave: OrderModel?

        // Result Detail
        val result = MutableLiveData<Boolean>()

        //**********************************************************************************************
        //*********************************** Consulta na API ****************************************
        orderAPI = OrderModel();
        orderDB = OrderModel();
        orderDBSave = OrderModel();

        val getAPIDone = MutableLiveData<Boolean>();

        orderRepository.getDetailByApi(apiID)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                orderAPI = res;
                getAPIDone.value = true;
            }, { err ->
                ApiExceptionRequest(err,"syncOrderDetail")
                detLog("orderRepository.getDetailByApi error: " + err?.message);
                getAPIDone.value = false;
            });
        //**********************************************************************************************
        //*********************************** Consulta Banco ****************************************
        val getDBDone = MutableLiveData<Boolean>();

        var syncedInAPI = false;

        getAPIDone.observeForever { doneAPI ->
            if(doneAPI != null){
                val newSync:Boolean = orderDB?.statuses == 0 && (orderAPI?.statuses != orderDB?.statuses);
                syncedInAPI = orderDB?.is_synced_in_API == 1
                assert(orderAPI != null)
                if(newSync){
                    detLog(" - Pedido modificado no servidor");
                    detLog(" - Atualizando status no servidor");
                    // The result of this API save is sent to a LiveData nobody observes, so its
                    // outcome is ignored here.
                    this.save(MutableLiveData(), orderAPI!!.sync());
                    syncedInAPI = true;
                }

                if(orderDB != null && !newSync && orderAPI!!.pedidoStatus != orderDB!!.pedidoStatus){
                    orderAPI!!.status = orderDB!!.status
                    orderAPI!!.statusDate = orderDB!!.statusDate
                }
                if(doneAPI){

                    // The lookup uses the local id carried by the API model. A query error sets
                    // orderDB to null, which sends the flow to the insert branch exactly like a
                    // missing row.
                    orderRepository.getByID(orderAPI!!.id)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe ({ res ->
                            orderDB = res;
                            getDBDone.value = true;
                        }, { err ->
                            orderDB = null;
                            getDBDone.value = true;
                        });
                }
                else{
                    result.value = false;
                }
            }
        }

        val itensDone = MutableLiveData<Boolean>();
        val messagesDone = MutableLiveData<Boolean>();

        getDBDone.observeForever { doneDB ->
            if(doneDB != null){
                // This is the same object as orderAPI, not a copy, so the item and message stages
                // save orderAPI's itens and messages.
                orderDBSave = orderAPI;

                // An order already stored ends the flow as true. Its header, items and messages
                // are not rewritten from the API response.
                if(orderDB != null){
                    //pedido ja esta em banco de dados
                    //pedido ja foi obtido com sucesso na api
                    detLog(" - Pedido já sincronizado anteriormente");
                    result.value = true;
                }
                else{
                    //pedido nao esta  em banco de dados
                    //pedido foi obtido com sucesso na api

                    //inserindo pedido no banco de dados
                    detLog(" - Inserindo pedido no banco");
                    orderRepository.saveOrderDB(orderDBSave!!)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe ({
                            itensDone.value = true;
                        }, { err ->
                            itensDone.value = false;
                        });
                }
            }
        }

        itensDone.observeForever { done ->
            if(done == true){
                detLog(" - Inserindo itens no banco");
                // Items are stored under the API id, not the local id.
                orderRepository.saveOrderDetailItensDB(orderDBSave!!.itens, orderDBSave!!.apiID)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe ({
                        messagesDone.value = true;
                    }, { err ->
                        messagesDone.value = false;
                    });
            }
            else{
                result.value = false;
            }
        }

        messagesDone.observeForever { done ->
            if(done == true){
                detLog(" - Inserindo mensagens no banco");
                orderRepository.saveOrderDetailMessagesDB(orderDBSave!!.messages, orderDBSave!!.apiID)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe ({
                        //agora ja foi salvo em banco
                        result.value = true;
                    }, { err ->
                        result.value = false;
                    });
            }
            else{
                result.value = false;
            }
        }

        return result
    }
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

        var messagesTAG = "SyncOrderMessage";
        fun msgLog(message: String) {
            Log.d(messagesTAG, message)
        }

        var orderModel: OrderModel? = OrderModel()
        var messages = listOf<OrderMessageModel>();

        val result = MutableLiveData<Boolean>();

        val orderDone = MutableLiveData<OrderModel>();

        val respondeDone = MutableLiveData<Boolean>();

        val getDBMessageDone = MutableLiveData<List<OrderMessageModel>>();

        orderRepository.getByApiID(orderApiID)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                orderModel = res;
                orderDone.value = res;
            }, {
                orderDone.value = null;
            });

        orderDone.observeForever { res ->
            if(res != null){

                msgLog("Verificando method de sincronizacao de mensagens");

                // The !! holds because the subscriber assigns orderModel = res just before posting
                // the same non-null res to orderDone.
                val nextMessageApiID: Int = orderModel!!.next_message_apiID

                msgLog(" - Sincronizando mensagens");

                orderRepository.getMessagesByApi(orderApiID, nextMessageApiID)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe ({ res ->
                        messages = res.messages;
                        respondeDone.value = true;
                    }, {
                        respondeDone.value = false;
                    });
            }
            else{
                msgLog("Erro ao encontrar mensagens");
                result.value = false;
            }
        }

        respondeDone.observeForever { res ->

            if(res == true){
                // No new messages means success with no DB write.
                if(messages.isEmpty())
                {
                    msgLog(" - Sem novas mensagens");
                    result.value = true;
                }
                else{
                    msgLog(" - Salvando nova mensagem [${messages.size}]");

                    orderMessageRepository.saveMessagesDB(messages, orderApiID)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe ({ saveResult ->
                            result.value = true;
                        }, { err ->
                            msgLog("Erro ao encontrar mensagens");
                            result.value = false;
                        });
                }
            }
            else{
                msgLog("Erro ao encontrar mensagens");
                result.value = false;
            }
        }

        return result;
    }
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
    fun saveMessageApi(orderApiID: Int, message: String):   LiveData<Boolean>{
        val success = MutableLiveData<Boolean>();
        orderMessageRepository.saveMessageApi(orderApiID, message)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                success.value = true;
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
        val retorno = MutableLiveData<JSONObject>()

        // Retrofit on Android delivers enqueue callbacks on the main thread, which lets them use
        // setValue directly.
        orderRepository.getFormaPagamento(apiID).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                retorno.value = JSONObject(response.body()?.string())
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                ApiExceptionRequest(t,"getFormaPagamento")
                retorno.value = null
            }

        })
        return retorno;
    }
    fun getFormaPagamentoPagseguro(sessionID: String, production: Boolean, amount: Double): LiveData<JSONObject> {
        val retorno = MutableLiveData<JSONObject>()

        orderRepository.getFormaPagamentoPagseguro(sessionID, production, amount).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                println("Fulano: ${response}")
                retorno.value = JSONObject(response.body()?.string())
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                ApiExceptionRequest(t,"getFormaPagamentoPagseguro")
                retorno.value = null
            }

        })
        return retorno;
    }

    fun getFormaPagamentoMobypay(apiID:Int): LiveData<JSONObject> {
        val retorno = MutableLiveData<JSONObject>()
        orderRepository.getFormaPagamentoMobypay(apiID).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                // Non-2xx responses yield null without reading the body.
                if(response.isSuccessful){
                    retorno.value = JSONObject(response.body()?.string() ?: null)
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

    fun getBandeiraCartaoPagseguro(sessionID: String, numeroCartao: String): LiveData<JSONObject> {
        val retorno = MutableLiveData<JSONObject>()

        orderRepository.getBandeiraCartaoPagseguro(sessionID, numeroCartao).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                if(response.isSuccessful){
                    retorno.value = JSONObject(response.body()?.string() ?: null)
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

    fun getParcelamentoPagseguro(sessionID: String, production: Boolean, amount: Double, creditCardNumber: String, creditCardBrand: String): LiveData<JSONObject> {
        val retorno = MutableLiveData<JSONObject>()

        orderRepository.getParcelamentoPagseguro(sessionID, production, amount, creditCardNumber, creditCardBrand).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                if(response.isSuccessful){
                    // A body that is not a JSON object yields null instead of throwing.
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
        // postValue queues delivery for a later main-thread pass instead of dispatching at once.
        orderDadosPagamentoRepository.saveDB(model)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                result.postValue(true);
            }, {
                result.postValue(false);
            });
        return result;

    }

    fun getDadosPagamentoDB(orderID: Long):  MutableLiveData<OrderDadosPagamentoModel>{
        val result = MutableLiveData<OrderDadosPagamentoModel>();
        orderDadosPagamentoRepository.getFromDB(orderID)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                result.value = res;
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
        val seguro = Request.CardTokenPagSeguro(sessionID, amount, cardNumber, cardBrand, cardExpirationMonth, cardExpirationYear)
        orderRepository.createCardTokenPagseguro(seguro).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                if(response.isSuccessful){
                    try {
                        // The token response is XML and is converted to JSON here. Any conversion
                        // or parse failure yields null.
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
        // The parts are concatenated with no padding or separators, and Calendar.MONTH is
        // zero-based. Day 5, MONTH 2, hour 9, minute 7, second 3 and millisecond 45 around a year
        // Y give "52" + Y + "97345". This same string is returned only when the register call
        // succeeds.
        val fingerprintID: String = calendar.get(Calendar.DAY_OF_MONTH).toString() + calendar.get(Calendar.MONTH).toString() + calendar.get(Calendar.YEAR).toString() + calendar.get(Calendar.HOUR_OF_DAY).toString() + calendar.get(Calendar.MINUTE).toString() + calendar.get(Calendar.SECOND).toString() + calendar.get(Calendar.MILLISECOND).toString()
        orderRepository.braspagFingerprintRegister(fingerprintID).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                if(response.isSuccessful){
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
        var message = ""

        // optInt returns 0 for a missing or non-numeric id, so an absent address fails this check.
        if(objPagamento.optInt("EnderecoCobrancaId") <= 0){
            message += stringUtil.format(R.string.error_require_field, R.string.label_billing_address)
        }

        return message
    }
    @Throws(JSONException::class)
    fun validatePaymentCreditCard(objPagamento: JSONObject, simpleClassName: String, objAuxValidacao: JSONObject? = null): String {
        var message = ""

        var cvvRequired: Boolean = true
        var cvvLength: Int? = 3
        var ccLenghts: ArrayList<Int> = arrayListOf(16)
        var paymentByEmpresa: String = "B"

        when (simpleClassName) {
            OrderPaymentOnlinePagseguroActivity::class.java.simpleName -> {
                // If objAuxValidacao or its "bin" object is absent, the safe-call chain yields
                // null, which is not 0, so the CVV stays required. Only an explicit cvvSize of 0
                // (or missing inside bin, since optInt returns 0) turns it off.
                cvvRequired = objAuxValidacao?.optJSONObject("bin")?.optInt("cvvSize") != 0
                // A null or 0 cvvSize falls back to 3, so cvvLength is never null when it is used
                // below.
                cvvLength = if(objAuxValidacao?.optJSONObject("bin")?.optInt("cvvSize") == null || objAuxValidacao?.optJSONObject("bin")?.optInt("cvvSize") == 0) 3 else  objAuxValidacao?.optJSONObject("bin")?.optInt("cvvSize");
                ccLenghts = ArrayList()
                val brand = objAuxValidacao?.let { getJSONByDotString(it, "bin.brand") }?.optString("name")?.toLowerCase();
                // Allowed lengths by brand: visa or hipercard 13, 16 or 19; diners 14; amex 15;
                // any other or missing brand 16.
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
        // DataExpiracao must contain a "/" before any check below can run. "05/27" gives month
        // "05" and year "27", but a value without "/" makes indexing [1] throw instead of
        // returning a message.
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
            // The whole string length must equal one allowed length, counting every character. An
            // amex number passes only with exactly 15, and spaces or dashes in the number change
            // the length.
            val tamanhosEsperado = ccLenghts.filter { e-> e == numeroCartao.length }
            if(tamanhosEsperado.isEmpty()){
                return stringUtil.getString(R.string.error_credit_card_lenght_invalid)
            }
        }

        // Número do cartão pelo algoritimo de Luhn
        if(paymentByEmpresa == "P"){
            // The Luhn checksum is applied only under "P" rules.
            if(!LuhnUtil.Check(numeroCartao)){
                return stringUtil.getString(R.string.error_credit_card_invalid)
            }
        }

        // Nome no Cartão
        if(isNullOrEmptyJSONObject(nomeCartao)){
            return stringUtil.format(R.string.error_require_field, R.string.hint_credit_card_name)
        }
        else{
            // At least two non-blank space-separated words are required. A single word fails, and
            // extra spaces between words do not count.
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
            // Only a minimum length is checked; longer codes pass.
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

        // At least 10 digits must remain after onlyNumbers.
        if(paymentByEmpresa == "P" && stringUtil.onlyNumbers(phoneTitular).length < 10){
            return context.getString(R.string.error_invalid_tel_number)
        }

        // Data Nascimento Titular
        if(paymentByEmpresa == "P"){
            if(isNullOrEmptyJSONObject(birthDateTitular)){
                return stringUtil.format(R.string.error_require_field, R.string.hint_birth_date)
            }
        }

        // "0" instalments counts as missing. The billing address is only checked once instalments
        // are present.
        if(isNullOrEmptyJSONObject(numeroParcelas) || numeroParcelas == "0"){
            return stringUtil.getString(R.string.error_credit_card_numero_parcelas_required)
        }
        else{
            if(idEnderecoCobranca <= 0){
                return stringUtil.format(R.string.error_require_field, R.string.label_billing_address)
            }
        }

        return message
    }
    
    /**
     * optString turns a JSON null into the text "null" and a missing key into "". Both, and "null"
     * in any letter case, count as empty here.
     */
    fun isNullOrEmptyJSONObject(string:String): Boolean {
        if (string.length == 0 || string == JSONObject.NULL || string.toLowerCase() == "null") {
            return true
        }
        return false
    }
}
