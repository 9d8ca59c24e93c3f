/*
 * The first read makes a random UUID and stores it in the "device" preferences, and later reads
 * return it. The lock keeps two concurrent first reads from making two different ids.
 */
package com.synotia.lemon.user

import android.content.Context
import java.util.UUID

/**
 * The id of this installation, made once and kept; the server knows the device by it.
 */
class DeviceUUIDManager(context: Context) {

    private val mmPrefs = context.getSharedPreferences("device", Context.MODE_PRIVATE)

    val uuid: String
        @Synchronized get() = mmPrefs.getString("uuid", null)
            ?: UUID.randomUUID().toString().also { mmPrefs.edit().putString("uuid", it).apply() }
}
