package com.synotia.lemon.login

import android.util.Base64

/** One line of Base64, no line breaks, as kept in SharedPreferences. */
fun toBase64(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)

fun fromBase64(data: String): ByteArray = Base64.decode(data, Base64.NO_WRAP)
