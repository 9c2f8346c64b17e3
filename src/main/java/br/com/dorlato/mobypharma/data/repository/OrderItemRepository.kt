/*
 * Reads, deletes and saves the items of an order through the local DAO, wrapping each operation in
 * an Observable. Deletes and saves do nothing until subscribed, so the order of writes follows the
 * order of subscription, not the order of the calls.
 */
package br.com.dorlato.mobypharma.data.repository

import android.app.Application
import android.content.Context

import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.local.OrderItemDao
import br.com.dorlato.mobypharma.data.model.OrderItemModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api

import io.reactivex.Observable

class OrderItemRepository(private val application: Application,
                          private val db: OrderItemDao) {

    private var context: Context = application.applicationContext
    private var api: Api = Api.create(context)
    private var stringUtil: StringUtil = StringUtil(application)

    fun getListFromDB(orderID: Long): Observable<List<OrderItemModel>> {
        return db.getList(orderID).toObservable()
    }

    fun deleteByOrderID(orderID: Long): Observable<Boolean> {
        // Emits true after the delete returns, without reporting how many rows were removed. Each
        // subscription deletes again.
        return Observable.create { emitter ->
            db.deleteByOrderID(orderID)
            emitter.onNext(true)
            emitter.onComplete()
        }
    }

    fun saveOrderDB(orderList: List<OrderItemModel>): Observable<Boolean> {
        // Uses the same deferred pattern as deleteByOrderID: the whole list goes to insertAll on
        // each subscription, and true follows its return.
        return Observable.create { emitter ->
            db.insertAll(orderList)
            emitter.onNext(true)
            emitter.onComplete()
        }
    }

}
