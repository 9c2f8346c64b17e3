/*
 * Declares Room access to order messages: batch writes, delete and read by the local order id, and
 * a full clear.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import br.com.dorlato.mobypharma.data.model.*
import io.reactivex.Flowable

@Dao
abstract class OrderMessageDao : BaseDao<OrderMessageModel>() {
    abstract fun insertAll(list: List<OrderMessageModel>): List<Long>
    abstract fun upsertAll(list: List<OrderMessageModel>)
    abstract fun deleteList(list: List<OrderMessageModel>)
    /**
     * Clears one order's messages by its local id, leaving other orders' messages untouched.
     */
    abstract fun deleteByOrderID(orderID: Long)
    abstract fun getList(orderID: Long): Flowable<List<OrderMessageModel>>
    abstract fun deleteAll()
}
