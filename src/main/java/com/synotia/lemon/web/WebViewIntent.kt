package com.synotia.lemon.web

import android.content.Context
import android.content.Intent

/**
 * Opens url in the app's web view; with postData the page is loaded by a POST of that form body.
 */
fun createWebViewActivityIntent(context: Context, url: String, postData: String? = null): Intent =
    Intent(context, WebViewActivity::class.java).apply {
        putExtra("KEY_WEB_URL", url)
        postData?.let { putExtra("KEY_POST_DATA", it) }
    }
