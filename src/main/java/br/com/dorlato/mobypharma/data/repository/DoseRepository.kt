/*
 * Exposes dose storage through RxJava Observables: reads convert DAO results with toObservable,
 * and writes are wrapped in Observable.create. Because of that wrapping, each write runs only when
 * the result is subscribed, on the thread or scheduler the subscriber uses.
 */
package br.com.dorlato.mobypharma.data.repository

import android.app.Application
import android.content.Context

import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.local.DoseDao
import br.com.dorlato.mobypharma.data.model.DoseModel
import br.com.dorlato.mobypharma.data.model.DoseTotalizadoresModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api

import io.reactivex.Observable

class DoseRepository( private val application: Application, private val db: DoseDao) {

    private var context: Context = application.applicationContext
    private var api: Api = Api.create(context)
    private var stringUtil: StringUtil = StringUtil(application)

    fun getByIdFromDB(doseId: Long): Observable<DoseModel>{
        return db.get(doseId).toObservable()
    }

    fun getListFromDB(alarmID: Long): Observable<List<DoseModel>>{
        return db.getList(alarmID).toObservable()
    }

    fun getTotalizadores(doseId: Long): Observable<DoseTotalizadoresModel>{
        return db.getTotalizadores(doseId).toObservable()
    }

    /**
     * Emits whatever db.insert returns once and then completes, and an exception thrown by the DAO
     * reaches the subscriber as onError.
     */
    fun saveDB(dose: DoseModel): Observable<Long> {
        return Observable.create<Long> { emitter ->
            emitter.onNext(db.insert(dose))
            emitter.onComplete()
        }
    }

    /**
     * Emits the insertAll result as a single list rather than as one emission per dose.
     */
    fun saveDB(orders: ArrayList<DoseModel>) : Observable<List<Long>> {

        return Observable.create<List<Long>> { emitter ->
            emitter.onNext(
                db.insertAll(orders)
            )
            emitter.onComplete()
        }
    }

    /**
     * Emits true after the delete call returns, whether or not any rows matched the alarm ID.
     */
    fun deleteByAlarmID(alarmID: Long): Observable<Boolean>{
        return Observable.create<Boolean> { emitter ->
            db.deleteByAlarmID(alarmID)
            emitter.onNext(true)
            emitter.onComplete()
        }
    }

}
