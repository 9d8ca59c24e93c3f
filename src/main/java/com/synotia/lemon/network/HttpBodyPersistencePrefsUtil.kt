/*
 * Thin wrapper over a private SharedPreferences file offering string get, put and remove by key.
 * Writes use apply(), so they reach disk asynchronously while a read right after already sees the
 * new value in memory.
 */
package com.synotia.lemon.network

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the last response body of each API URL (written by HttpBodyPersistenceInterceptor), so a
 * failing call can send it along in its error report.
 */
class HttpBodyPersistencePrefsUtil(context: Context) {

    private val mmPreferences: SharedPreferences =
        context.getSharedPreferences("http_body_persistence", Context.MODE_PRIVATE)

    fun getString(key: String, default: String?): String? = mmPreferences.getString(key, default)

    fun saveString(key: String, value: String?) {
        // A null value given to putString removes the key, the same as clearValue.
        mmPreferences.edit().putString(key, value).apply()
    }

    fun clearValue(key: String) {
        mmPreferences.edit().remove(key).apply()
    }
}
