package com.evsatro.runfast.storage

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one SharedPreferences file. init(context) runs in KeloopApplication.onCreate.
 */
object SharedPreferenceUtil {
    private const val FILE_NAME = "runfast"

    /** Grey-release alias of the merchant's team; Flutter reads it back as "alias". */
    private const val GREY_LEVEL_KEY = "CanaryKeloopApp"

    /** Keys that belong to the logged-in session. */
    private val SESSION_KEYS = listOf("token", "merchant", "store_id", "alias", GREY_LEVEL_KEY)

    private lateinit var prefs: SharedPreferences

    @JvmStatic
    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getString(key: String): String = getString(key, "")

    @JvmStatic
    fun getString(key: String, def: String): String = prefs.getString(key, def) ?: def

    @JvmStatic
    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun clearValue(key: String) {
        prefs.edit().remove(key).apply()
    }

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun saveGreyLevelFlg(value: String) {
        putString(GREY_LEVEL_KEY, value)
    }

    /** Removes the session; agreements, device id and other settings stay. */
    @JvmStatic
    fun logout() {
        val editor = prefs.edit()
        SESSION_KEYS.forEach { editor.remove(it) }
        editor.apply()
    }
}
