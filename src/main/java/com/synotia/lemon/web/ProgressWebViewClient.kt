/*
 * Shows the progress bar when a page starts loading and fades it out over 150 ms once the new
 * page's content becomes visible. It is open so that callers can subclass it and add their own
 * navigation handling.
 */
package com.synotia.lemon.web

import android.graphics.Bitmap
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

open class ProgressWebViewClient(private val progressBar: ProgressBar) : WebViewClient() {

  override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    super.onPageStarted(view, url, favicon)

    progressBar.visibility = View.VISIBLE
  }

  override fun onPageCommitVisible(view: WebView?, url: String?) {
    super.onPageCommitVisible(view, url)

    progressBar.startAnimation(AlphaAnimation(1.0f, 0.0f).apply {
      duration = 150
      setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
          // The alpha animation does not persist, so without this the bar would show fully opaque
          // again after the fade.
          progressBar.visibility = View.GONE
        }
      })
    })
  }
}
