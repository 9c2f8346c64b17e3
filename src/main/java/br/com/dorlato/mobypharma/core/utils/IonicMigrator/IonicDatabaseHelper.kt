package br.com.dorlato.mobypharma.core.utils.IonicMigrator

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class IonicDatabaseHelper(context: Context?, val name: String?) : SQLiteOpenHelper(context, name, null, 1) {

    lateinit var database: SQLiteDatabase
    // The folder of this app's databases, where the legacy file was found.
    val DB_PATH = context!!.getDatabasePath(name!!).parent + "/"

    fun openDatabase(): SQLiteDatabase {
        // Opens the file read-only under DB_PATH, outside this helper's own open path, so onCreate
        // and onUpgrade never run on it.
        database = SQLiteDatabase.openDatabase(DB_PATH + name, null, SQLiteDatabase.OPEN_READONLY)
        return database
    }

    /**
     * Must follow openDatabase, since calling it first throws on the uninitialized lateinit.
     */
    fun closeDatabase() {
        database.close()
        this.close()
    }

    override fun onCreate(db: SQLiteDatabase?) {}
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {}
}
