/*
 * Declares Room access to alarms: batch writes, Flowable reads of the list or one alarm by id, and
 * two per-alarm updates that take only the alarm id.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import br.com.dorlato.mobypharma.data.model.*
import io.reactivex.Flowable

@Dao
abstract class AlarmDao : BaseDao<AlarmModel>() {
    abstract fun insertAll(list: List<AlarmModel>): List<Long>
    abstract fun upsertAll(list: List<AlarmModel>)
    abstract fun deleteList(list: List<AlarmModel>)
    /**
     * Only the id is passed in, so whatever these updates write must be worked out inside their
     * queries.
     */
    abstract fun updateNextDose(idAlarm: Long)
    abstract fun updateDosesRestantes(idAlarm: Long)
    abstract fun getList(): Flowable<MutableList<AlarmModel>>
    abstract fun get(idAlarm: Long): Flowable<AlarmModel>
    abstract fun deleteAll()
}
