/*
 * Shows a URL from the intent in an in-app WebView with close, back and forward buttons, or sends
 * it to an external viewer when it carries the marker parameter. loadUrl runs right after
 * setContentView because it looks up views in that layout.
 */
package com.synotia.lemon.web

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.R

class WebViewActivity : BaseActivity() {

  override val showSlideTransition: Boolean = true

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_web)
    loadUrl()

    findViewById<ImageView>(R.id.close).setOnClickListener {
      finish()
    }

    findViewById<ImageView>(R.id.backward).setOnClickListener {
      if (findViewById<WebView>(R.id.webView).canGoBack()) {
        findViewById<WebView>(R.id.webView).goBack()
      }
    }

    findViewById<ImageView>(R.id.forward).setOnClickListener {
      if (findViewById<WebView>(R.id.webView).canGoForward()) {
        findViewById<WebView>(R.id.webView).goForward()
      }
    }
  }

  private fun loadUrl() {
    // A missing extra becomes an empty URL.
    val url = intent.getStringExtra("KEY_WEB_URL") ?: ""

    if (url.contains(openExternalAppScheme)) {
      val externalBrowserUri = Uri.parse(stripExternalAppScheme(url))
      startActivity(Intent(Intent.ACTION_VIEW, externalBrowserUri))
      finish()
    }
    val webView = findViewById<WebView>(R.id.webView)
    val settings = webView.settings

    settings.apply {
      javaScriptEnabled = true
      allowFileAccess = false
    }

    // When this extra is present, the page is loaded with a POST of this body instead of a GET.
    val postData = intent.getStringExtra("KEY_POST_DATA")

    if (postData != null) {
      // The body is sent as the UTF-8 bytes of the extra string.
      webView.postUrl(url, postData.toByteArray())
    } else {
      webView.loadUrl(url)
    }

    val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
    webView.webViewClient = object : ProgressWebViewClient(progressBar) {
      // Returning false keeps every link inside this WebView instead of handing it to another app.
      override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return false
      }
    }
  }

  private fun stripExternalAppScheme(url: String): String {
    return url
      .replace("&$openExternalAppScheme", "")
      .replace("?$openExternalAppScheme", "")
  }

  private companion object {
    @Deprecated("Marks URLs that are opened in the external browser")
    private const val openExternalAppScheme = "lemon_open_in_external_browser=1"
  }
}
