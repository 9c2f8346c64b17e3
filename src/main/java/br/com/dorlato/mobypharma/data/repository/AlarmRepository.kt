/*
 * Reads and writes alarms through AlarmDao only, exposing each operation as an Observable. Each
 * write runs its DAO call inside Observable.create when subscribed, then emits once and completes.
 * updateNextDose and updateDosesRestantes emit the id they were given, not a DAO result, so
 * callers can chain on it.
 */
package br.com.dorlato.mobypharma.data.repository

import android.app.Application

import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.local.AlarmDao
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api

import io.reactivex.Observable

class AlarmRepository(private val application: Application, private val alarmDB: AlarmDao) {

    private var context = application.applicationContext
    private var api = Api.create(context)
    private var stringUtil = StringUtil(application)

    /** Fails with NoSuchElementException when no alarm has the id (a single-row Flowable would just stay silent). */
    fun getByIdFromDB(alarmId: Long): Observable<AlarmModel> {
        // The whole list is loaded and searched in memory for the matching id.
        return alarmDB.getList().map { list -> list.first { it.id == alarmId } }.toObservable()
    }

    fun getListFromDB(): Observable<MutableList<AlarmModel>> {
        return alarmDB.getList().toObservable()
    }

    fun saveAlarmDB(alarm: AlarmModel): Observable<Long> {
        return Observable.create<Long> { emitter ->
            emitter.onNext(alarmDB.insert(alarm))
            emitter.onComplete()
        }
    }

    fun updateNextDose(alarmID: Long): Observable<Long> {
        // The emitted value is the same alarmID passed in, sent after the DAO update returns.
        return Observable.create<Long> { emitter ->
            alarmDB.updateNextDose(alarmID)
            emitter.onNext(alarmID)
            emitter.onComplete()
        }
    }

    fun updateDosesRestantes(alarmID: Long): Observable<Long> {
        return Observable.create<Long> { emitter ->
            alarmDB.updateDosesRestantes(alarmID)
            emitter.onNext(alarmID)
            emitter.onComplete()
        }
    }

    fun delete(alarmModel: AlarmModel): Observable<Boolean> {
        // Emits true only after the DAO delete returns. An exception from the delete reaches the
        // subscriber as onError instead.
        return Observable.create<Boolean> { emitter ->
            alarmDB.delete(alarmModel)
            emitter.onNext(true)
            emitter.onComplete()
        }
    }

}
