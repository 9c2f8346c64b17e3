/*
 * Declares Room access to orders: batch writes, Flowable reads of all orders, one by local id or
 * by the server's apiid, and the orders still to be sent.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import br.com.dorlato.mobypharma.data.model.*
import io.reactivex.Flowable

@Dao
abstract class OrderDao : BaseDao<OrderModel>() {
    abstract fun insertAll(list: List<OrderModel>): List<Long>
    abstract fun upsertAll(list: List<OrderModel>)
    abstract fun deleteList(list: List<OrderModel>)
    abstract fun getList(): Flowable<List<OrderModel>>
    abstract fun get(id: Long): Flowable<OrderModel>
    /**
     * Takes the server's Int apiid, not the local Long id that get uses.
     */
    abstract fun getByApiID(apiid: Int): Flowable<OrderModel>
    abstract fun getListToSyncInAPI(): Flowable<List<OrderModel>>
    abstract fun deleteAll()
}
