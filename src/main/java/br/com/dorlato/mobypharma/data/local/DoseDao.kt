/*
 * Declares Room access to medication doses: batch writes, delete by alarm, Flowable reads of all
 * doses or one alarm's doses, one dose by id, and per-alarm totals.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import br.com.dorlato.mobypharma.data.model.*
import io.reactivex.Flowable

@Dao
abstract class DoseDao : BaseDao<DoseModel>() {
    abstract fun insertAll(list: List<DoseModel>): List<Long>
    abstract fun upsertAll(list: List<DoseModel>)
    abstract fun deleteList(list: List<DoseModel>)
    abstract fun deleteByAlarmID(alarmID: Long)
    abstract fun getList(alarmID: Long): Flowable<List<DoseModel>>
    abstract fun getList(): Flowable<List<DoseModel>>
    abstract fun get(id: Long): Flowable<DoseModel>
    /**
     * alarmID is nullable here, unlike the other per-alarm calls, and the result is a single
     * totals model rather than a list.
     */
    abstract fun getTotalizadores(alarmID: Long?): Flowable<DoseTotalizadoresModel>
    abstract fun deleteAll()
}
