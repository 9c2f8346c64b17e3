/*
 * Declares Room access to order items: batch writes, delete and read by order id, and a full
 * clear.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import br.com.dorlato.mobypharma.data.model.*
import io.reactivex.Flowable

@Dao
abstract class OrderItemDao : BaseDao<OrderItemModel>() {
    abstract fun insertAll(list: List<OrderItemModel>): List<Long>
    abstract fun upsertAll(list: List<OrderItemModel>)
    abstract fun deleteList(list: List<OrderItemModel>)
    /**
     * Removes every item of one order, so an order's items can be written again as a whole.
     */
    abstract fun deleteByOrderID(orderID: Long)
    abstract fun getList(orderID: Long): Flowable<List<OrderItemModel>>
    abstract fun deleteAll()
}
