/*
 * Room type converters. A Date is stored as its millisecond Long and read back from it, with null
 * passing through unchanged, and an OrderAttachmentModel is converted to its entity through
 * toEntity.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.TypeConverter

import br.com.dorlato.mobypharma.data.model.OrderAttachmentEntity
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel

import java.util.Date

class TypeConverters {

    @TypeConverter
    fun orderAttachmentModelToOrderAttachmentEntity(value: OrderAttachmentModel): OrderAttachmentEntity =
        value.toEntity()

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }

}
