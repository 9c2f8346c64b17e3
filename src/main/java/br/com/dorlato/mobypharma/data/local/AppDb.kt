/*
 * Defines the Room database with eleven entity tables and one DAO accessor for each, and hands out
 * a single shared instance. getInstance builds it lazily with double-checked locking. buildDb uses
 * the application context, registers no migrations and falls back to destructive migration, so a
 * change of schema version drops and recreates the tables and loses the stored rows.
 */
package br.com.dorlato.mobypharma.data.local

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import br.com.dorlato.mobypharma.data.model.*

@Database(
    entities = [
        AddressModel::class,
        AlarmModel::class,
        DoseModel::class,
        OrderModel::class,
        OrderItemModel::class,
        OrderMessageModel::class,
        StoreContactModel::class,
        StoreContactPhoneModel::class,
        OrderAttachmentEntity::class,
        OrderDadosPagamentoModel::class,
        SocialModel::class
    ],
    version = 2,
    exportSchema = true
)
/**
 * The qualified name is needed because the imported androidx.room.TypeConverters annotation has
 * the same simple name as the local converter class.
 */
@TypeConverters(br.com.dorlato.mobypharma.data.local.TypeConverters::class)
abstract class AppDb : RoomDatabase() {
    abstract fun addressDao(): AddressDao
    abstract fun alarmDao(): AlarmDao
    abstract fun doseDao(): DoseDao
    abstract fun orderDao(): OrderDao
    abstract fun orderItemDao(): OrderItemDao
    abstract fun orderMessageDao(): OrderMessageDao
    abstract fun storeContactDao(): StoreContactDao
    abstract fun storeContactPhoneDao(): StoreContactPhoneDao
    abstract fun orderAttachmentDao(): OrderAttachmentDao
    abstract fun orderDadosPagamentoDao(): OrderDadosPagamentoDao
    abstract fun socialDao(): SocialDao

    companion object {
        val dbName = "app.db"

        /**
         * Volatile makes the assignment done inside the lock visible to threads that take the
         * unlocked fast path.
         */
        @Volatile
        private var instance: AppDb? = null

        fun getInstance(context: Context): AppDb {
            return instance
                ?: synchronized(this) {
                    // Rechecking under the lock stops a thread that was waiting here from building
                    // a second database.
                    instance
                        ?: buildDb(context).also { instance = it }
                }
        }

        private fun buildDb(context: Context): AppDb {
            return Room
                .databaseBuilder(
                    context.applicationContext,
                    AppDb::class.java,
                    AppDb.dbName
                )
                .addMigrations(
                    // Adicionar migrations futuras
                )
                .fallbackToDestructiveMigration()
                .build()
        }
    }


}
