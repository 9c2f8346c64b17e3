/*
 * Moves an order's messages between the local OrderMessageDao and the remote Api, and returns
 * every operation as an RxJava Observable. Messages fetched from the Api are mapped with the local
 * order id, so the list they produce can be passed straight to saveDB. deleteByOrderID and saveDB
 * wrap blocking DAO calls, so those calls run only when the Observable is subscribed.
 */
package br.com.dorlato.mobypharma.data.repository

import android.app.Application
import android.content.Context

import br.com.dorlato.app.data.mapper.OrderMap
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.local.OrderMessageDao
import br.com.dorlato.mobypharma.data.model.OrderMessageModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Request

import io.reactivex.Observable

class OrderMessageRepository(
        private val application: Application,
        private val db: OrderMessageDao
) {
    private var context: Context = application.applicationContext
    private var api: Api = Api.create(context)

    private var stringUtil: StringUtil = StringUtil(application)

    fun getListFromDB(orderID: Long): Observable<List<OrderMessageModel>> {
        return db.getList(orderID).toObservable()
    }

    /**
     * The two ids differ: orderApiID selects the messages on the server, and orderDBID is written
     * into each mapped model to link it to the local order row.
     */
    fun getListFromApi(orderApiID: Int, orderDBID: Long): Observable<List<OrderMessageModel>> {
        return api.getMensagens(orderApiID).map { response ->
            val orderMessageList = ArrayList<OrderMessageModel>()
            // An unsuccessful response is not treated as an error here; it gives an empty list,
            // which subscribers cannot tell apart from an order with no messages.
            if (response.success) {
                for (orderMessage in response.data) {
                    val orderMessageModel = OrderMap.ResponseOrderMessageToOrderMessageModel(orderMessage, orderDBID)
                    orderMessageList.add(orderMessageModel)
                }
            }
            orderMessageList
        }
    }

    fun saveMessageApi(orderApiID: Int, message: String): Observable<Boolean> {
        // Emits the response's success flag, so false means the server rejected the message rather
        // than the stream failing.
        return api.saveMensagem(Request.OrderMessage(orderApiID, message).toMap()).map { response ->
            response.success
        }
    }

    fun deleteByOrderID(orderID: Long): Observable<Boolean> {
        // The delete runs on the subscribing thread at each subscription; if the DAO throws,
        // RxJava sends the exception to onError and true is not emitted.
        return Observable.create { emitter ->
            db.deleteByOrderID(orderID)
            emitter.onNext(true)
            emitter.onComplete()
        }
    }

    fun saveDB(orderMessageList: List<OrderMessageModel>): Observable<Boolean> {
        return Observable.create { emitter ->
            db.insertAll(orderMessageList)
            emitter.onNext(true)
            emitter.onComplete()
        }
    }
}
