package com.synotia.lemon.network.apis

/**
 * A null receiver or null status gives false. "OK" and "ok" both count.
 */
fun LemonStatus?.isSuccessful(): Boolean {
    return this?.status?.equals("ok", ignoreCase = true) == true
}
