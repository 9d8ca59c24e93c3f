/*
 * Lets code check the outcome of any answer without knowing its concrete type.
 */
package com.synotia.lemon.network.apis

/**
 * What every server answer carries: status "ok" on success, else a failure with its message
 * (e.g. "Cookie ERROR - cookie is not valid").
 */
interface LemonStatus {
    val status: String?
    val message: String?
}
