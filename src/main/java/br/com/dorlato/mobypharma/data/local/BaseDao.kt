/*
 * Gives Room DAO subclasses update, insert and delete for type T. Insert replaces any row with a
 * conflicting key and returns the new row id.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

abstract class BaseDao<T> {

    @Update
    abstract fun update(entity: T): Unit

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(entity: T): Long

    @Delete
    abstract fun delete(entity: T): Unit
}
