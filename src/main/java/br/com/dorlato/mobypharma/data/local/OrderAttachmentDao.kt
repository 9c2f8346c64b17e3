/*
 * Declares Room access to order attachments: batch insert returning row ids, upsert, a Flowable of
 * one order's attachments and a full clear.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import br.com.dorlato.mobypharma.data.model.*
import io.reactivex.Flowable

@Dao
abstract class OrderAttachmentDao : BaseDao<OrderAttachmentEntity>() {
    abstract fun insertAll(list: List<OrderAttachmentEntity>): List<Long>
    abstract fun upsertAll(list: List<OrderAttachmentEntity>)
    abstract fun getList(pedidoId: Long): Flowable<List<OrderAttachmentEntity>>
    abstract fun deleteAll()
}
