/*
 * Hands the page's full-screen view and its exit callback to the activity's two lambdas and
 * reports the mode change to the view model. Leaving full screen only reports the change.
 */
package com.synotia.lemon.wbt.internal

import android.view.View
import android.webkit.WebChromeClient
import com.synotia.lemon.wbt.WBTViewModel

/**
 * Full screen video of a training: the view the web page wants to show full screen is handed to
 * the activity's overlay, and the callback that ends full screen is handed to the activity (Back
 * calls it).
 */
class WBTWebChromeClient(
    private val viewModel: WBTViewModel,
    private val onShowFullscreenView: (View) -> Unit,
    private val onFullscreenCallback: (WebChromeClient.CustomViewCallback) -> Unit
) : WebChromeClient() {

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // Without a view there is nothing to show, so the page is told at once that full screen
        // has ended.
        if (view == null) {
            callback?.onCustomViewHidden()
            return
        }
        onShowFullscreenView(view)
        callback?.let { onFullscreenCallback(it) }
        viewModel.onFullscreenModeChanged(true)
    }

    override fun onHideCustomView() {
        viewModel.onFullscreenModeChanged(false)
    }
}
