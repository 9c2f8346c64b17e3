/*
 * Saves order payment data through the local DAO and reads it by order id, wrapping both
 * operations in Observables.
 */
package br.com.dorlato.mobypharma.data.repository

import android.app.Application
import android.content.Context

import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.local.OrderDadosPagamentoDao
import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api

import io.reactivex.Observable

class OrderDadosPagamentoRepository(private val application: Application,
                                    private val db: OrderDadosPagamentoDao) {

    private var context: Context = application.applicationContext
    private var api: Api = Api.create(context)
    private var stringUtil: StringUtil = StringUtil(application)

    fun getFromDB(orderID: Long): Observable<List<OrderDadosPagamentoModel>> {
        // toObservable converts the DAO result, so emissions follow whatever the DAO returns.
        return db.get(orderID).toObservable()
    }

    fun saveDB(model: OrderDadosPagamentoModel): Observable<Boolean> {
        // db.insert runs only on subscription, once each time. The single true value means the
        // insert returned, and a thrown exception arrives as onError instead.
        return Observable.create { emitter ->
            db.insert(model)
            emitter.onNext(true)
            emitter.onComplete()
        }
    }
}
