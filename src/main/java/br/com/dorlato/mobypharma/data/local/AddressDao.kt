/*
 * Declares Room access to stored addresses: batch insert that returns row ids, upsert and list
 * delete, Flowable reads of all addresses or one by id, and the addresses still to be sent to the
 * API.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import br.com.dorlato.mobypharma.data.model.*
import io.reactivex.Flowable

@Dao
abstract class AddressDao : BaseDao<AddressModel>() {
    abstract fun insertAll(list: List<AddressModel>): List<Long>
    abstract fun upsertAll(list: List<AddressModel>)
    abstract fun deleteList(list: List<AddressModel>)
    abstract fun getList(): Flowable<MutableList<AddressModel>>
    abstract fun get(id: Long): Flowable<AddressModel>
    abstract fun getListToSyncInAPI(): Flowable<MutableList<AddressModel>>
    abstract fun deleteAll()
}
