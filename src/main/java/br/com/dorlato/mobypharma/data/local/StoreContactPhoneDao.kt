/*
 * Declares list writes and a per-store Flowable read of contact phones; StoreContactPhoneDao_Impl
 * runs getList as a query on id_store, so only that store's phones are emitted.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import br.com.dorlato.mobypharma.data.model.*
import io.reactivex.Flowable

@Dao
abstract class StoreContactPhoneDao : BaseDao<StoreContactPhoneModel>() {
    abstract fun insertAll(list: List<StoreContactPhoneModel>): List<Long>
    abstract fun upsertAll(list: List<StoreContactPhoneModel>)
    abstract fun deleteList(list: List<StoreContactPhoneModel>)
    abstract fun getList(storeId: Long): Flowable<List<StoreContactPhoneModel>>
    abstract fun deleteAll()
}
