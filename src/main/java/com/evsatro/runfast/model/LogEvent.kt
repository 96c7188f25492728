/*
 * Stores log records in a local SQLite table. save copies the fields into ContentValues under
 * their column names and inserts one row through a short-lived LogEventDb helper. That helper
 * creates the table at version 1 on first open. The column names in save must match the CREATE
 * TABLE statement.
 */
package com.evsatro.runfast.model

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.evsatro.runfast.application.KeloopApplication

/**
 * A life-cycle log line kept on the device, in table log_event of log_event.db.
 */
class LogEvent {
    var phoneVersion: String? = null
    var appInfo: String? = null
    var userTel: String? = null
    var topics: String = ""
    var event: String = ""
    var time: String? = null
    var date: String? = null

    /**
     * Inserts this record; returns its row id, or -1 on failure.
     */
    fun save(): Long {
        val values = ContentValues().apply {
            put("phone_version", phoneVersion)
            put("app_info", appInfo)
            put("user_tel", userTel)
            put("topics", topics)
            put("event", event)
            put("time", time)
            put("date", date)
        }
        // use closes the helper and its database after the insert, even if insert throws, so each
        // save opens the file anew.
        LogEventDb(KeloopApplication.getInstance()).use {
            return it.writableDatabase.insert(LogEventDb.TABLE, null, values)
        }
    }
}

internal class LogEventDb(context: Context) : SQLiteOpenHelper(context, "log_event.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, phone_version TEXT, " +
                "app_info TEXT, user_tel TEXT, topics TEXT, event TEXT, time TEXT, date TEXT)"
        )
    }

    /**
     * Empty, so raising the version above 1 would leave the old table unchanged.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        const val TABLE = "log_event"
    }
}
