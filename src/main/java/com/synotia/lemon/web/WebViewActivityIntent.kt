/*
 * The extras go under "KEY_WEB_URL" and "KEY_POST_DATA"; with no postData that extra is left out
 * entirely rather than put as null.
 */
package com.synotia.lemon.web

import android.content.Context
import android.content.Intent

/**
 * Opens a page in the app's browser (WebViewActivity); with postData the page is requested with a
 * POST carrying it as the body.
 */
fun createWebViewActivityIntent(context: Context, url: String, postData: String? = null): Intent =
    Intent(context, WebViewActivity::class.java).apply {
        putExtra("KEY_WEB_URL", url)
        postData?.let { putExtra("KEY_POST_DATA", it) }
    }
