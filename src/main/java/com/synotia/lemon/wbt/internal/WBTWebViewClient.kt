/*
 * Intercepts WebView navigation and turns it into WBTViewModel calls. Http and https URLs either
 * quit, when the host is "lemon" and the path is "/quit", or are handed to the view model as
 * external links. The custom "lemon" scheme carries commands in its host and query for cookies,
 * progress and feedback. Both of these schemes return true, so the WebView never loads those URLs
 * itself, while any other scheme returns false and loads normally.
 */
package com.synotia.lemon.wbt.internal

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.synotia.lemon.wbt.WBTViewModel
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import org.json.JSONObject
import timber.log.Timber

class WBTWebViewClient(private val viewModel: WBTViewModel) : WebViewClient() {

  override fun onPageFinished(view: WebView?, url: String?) {
    super.onPageFinished(view, url)

    viewModel.onPageFinished()
  }

  override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
    val uri = Uri.parse(url)
    return when (uri.scheme) {
      "http", "https" -> {
        if (uri.host == "lemon") {
          when (uri.path) {
            "/quit" -> {
              viewModel.onWBTQuit()
            }
          }
        } else {
          Timber.d("----- load external: $url")
          url?.let { viewModel.onExternalLinkOpen(url) }
        }
        return true
      }

      "lemon" -> {
        return when (uri.host) {
          "save_cookie" -> {
            viewModel.onCookieUpdated(url?.substringAfter("=", "") ?: "")
            return true
          }

          "get_cookie" -> {
            // the cookie is passed as a quoted JS string literal
            view?.evaluateJavascript("javascript:lemon_setCookie(${JSONObject.quote(viewModel.cookie.toString())});") {

            }
            return true
          }

          "save_progress" -> {
            // Query parameters are read by position, not by name: index 0 holds progress, index 2
            // the capsule and index 3 the event capsule, and index 1 is never read.
            val progressStr = url?.substringAfter("?")?.split("&") ?: return true
            var progress = 0.0

            // Progress is parsed only when at least two parameters are present.
            if (progressStr.size >= 2) {
              try {
                val progStr = progressStr[0].split("=")[1]
                progress = progStr.toDouble()
              } catch (e: Exception) {
                // progress stays 0.0 when it can't be parsed
              }
            }

            if (progressStr.size >= 3) {
              val capsule = URLDecoder.decode(progressStr[2].split("=")[1], "UTF-8")
              val eventCapsule: String = if (progressStr.size >= 4) {
                URLDecoder.decode(progressStr[3].split("=")[1], "UTF-8")
              } else {
                ""
              }
              // The event capsule is empty when there is no fourth parameter, so the cookie then
              // ends with the divider.
              val cookie = "$capsule[lemon_param_divider]$eventCapsule"
              viewModel.onCookieUpdated(cookie)
            }

            // Reported on every save_progress call, as 0.0 when parsing failed or was skipped.
            viewModel.onWBTProgressChanges(progress)

            return true
          }

          "save_feedback" -> {
            // Takes the text between the first and second "=" after "?" and decodes it as JSON
            // text.
            val encodedFeedback = url?.substringAfter("?")?.split("=")?.getOrNull(1) ?: return true
            val jsonFeedback = URLDecoder.decode(encodedFeedback, StandardCharsets.UTF_8.name())
            viewModel.onFeedbackFormSubmitted(jsonFeedback)
            return true
          }

          else -> true
        }
      }

      else -> false
    }
  }
}
