/*
 * Declares Room access to an order's payment data: batch insert returning row ids, upsert, list
 * delete and a full clear.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import br.com.dorlato.mobypharma.data.model.*
import io.reactivex.Flowable

@Dao
abstract class OrderDadosPagamentoDao : BaseDao<OrderDadosPagamentoModel>() {
    abstract fun insertAll(list: List<OrderDadosPagamentoModel>): List<Long>
    abstract fun upsertAll(list: List<OrderDadosPagamentoModel>)
    abstract fun deleteList(list: List<OrderDadosPagamentoModel>)
    /**
     * Despite its name, this reads a Flowable list of every payment row for the order, not a
     * single row.
     */
    abstract fun get(orderID: Long): Flowable<List<OrderDadosPagamentoModel>>
    abstract fun deleteAll()
}
