/*
 * Stores order attachment models through the local DAO and reads them back by order id as an
 * Observable. Models are converted to entities with toEntity as soon as saveOrderAttachmentDB is
 * called, but the insert waits until the returned Observable is subscribed.
 */
package br.com.dorlato.mobypharma.data.repository

import android.app.Application
import android.content.Context

import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.local.OrderAttachmentDao
import br.com.dorlato.mobypharma.data.model.OrderAttachmentEntity
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api

import io.reactivex.Observable

class OrderAttachmentRepository(
    private val application: Application,
    private val db: OrderAttachmentDao
) {

    private var context: Context = application.applicationContext
    private var api: Api = Api.create(context)
    private var stringUtil: StringUtil = StringUtil(application)

    fun saveOrderAttachmentDB(orders: ArrayList<OrderAttachmentModel>): Observable<List<Long>> {
        val entityAttachments = mutableListOf<OrderAttachmentEntity>()
        orders.forEach { model ->
            entityAttachments.add(model.toEntity())
        }

        // The insert runs once per subscription, on the subscribing thread, so subscribing twice
        // inserts twice. An exception from insertAll reaches the subscriber through onError,
        // because RxJava's create routes thrown errors there.
        return Observable.create<List<Long>> { subscriber ->
            subscriber.onNext(db.insertAll(entityAttachments))
            subscriber.onComplete()
        }
    }

    fun getListFromDB(pedidoID: Long): Observable<List<OrderAttachmentEntity>> {
        return db.getList(pedidoID).toObservable()
    }
}
