/*
 * Both strings are read from resources once, when the object is built, and are not refreshed
 * afterwards.
 */
package com.synotia.lemon.config

import android.content.Context
import com.synotia.lemon.R

/**
 * Where the server is and who the app is for it: baseUrl (R.string.networkBaseUrl, ends with '/')
 * and the system user name every call sends (R.string.networkSystemUserName).
 */
class BackendConfig(context: Context) {
    val baseUrl: String = context.getString(R.string.networkBaseUrl)
    val systemUserName: String = context.getString(R.string.networkSystemUserName)
}
