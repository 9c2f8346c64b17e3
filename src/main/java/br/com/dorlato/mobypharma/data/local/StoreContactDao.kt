/*
 * Declares list-level writes and a Flowable list read for store contacts; StoreContactDao_Impl
 * below implements them over the stores_contact table.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import br.com.dorlato.mobypharma.data.model.*
import io.reactivex.Flowable

@Dao
abstract class StoreContactDao : BaseDao<StoreContactModel>() {
    abstract fun insertAll(list: List<StoreContactModel>): List<Long>
    abstract fun upsertAll(list: List<StoreContactModel>)
    abstract fun deleteList(list: List<StoreContactModel>)
    abstract fun getList(): Flowable<List<StoreContactModel>>
    abstract fun deleteAll()
}
