/*
 * Routes link taps inside the news page. A lemon: link becomes a view model navigation call, a
 * mailto: link opens an email app, and any other URL opens in the app's web view activity. Once
 * view and url are non-null, every branch returns true, so the WebView never loads the link
 * itself.
 */
package com.synotia.lemon.news.detail.internal

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.news.detail.NewsDetailViewModel
import com.synotia.lemon.web.createWebViewActivityIntent
import timber.log.Timber

class NewsWebViewClient(private val viewModel: NewsDetailViewModel) : WebViewClient() {

    @Deprecated(message = "Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        view ?: return false
        url ?: return false

        val uri = Uri.parse(url)
        when(uri.scheme) {
            "lemon" -> {
                val substring = url.substring(url.indexOf("=") + 1, url.length)
                try {
                    val id = substring.toInt()
                    // content is checked first, so a URL containing both words opens as content; a
                    // URL with neither is still consumed but does nothing.
                    if (url.lowercase().contains("content")) {
                        viewModel.navigateToAsset(contentId = id, isInteractiveContent = false)
                    } else if (url.lowercase().contains("course")) {
                        viewModel.navigateToAsset(contentId = id, isInteractiveContent = true)
                    }
                } catch (throwable: NumberFormatException) {
                    Timber.e(throwable)
                }

                return true
            }
            "mailto" -> {
                // Open email client
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                emailIntent.data = uri
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "")

                (view.context as? LemonActivity)?.startActivity(emailIntent)
                return true
            }
            else -> {
                // Open online website
                val intent = createWebViewActivityIntent(view.context, url)
                (view.context as? LemonActivity)?.startActivity(intent)
                return true
            }
        }
    }
}
