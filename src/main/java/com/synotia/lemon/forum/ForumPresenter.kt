/*
 * Loads the forum URL from the provider into an attached view on start, and routes back presses
 * into the web history.
 */
package com.synotia.lemon.forum

class ForumPresenter(private val forumUrlProvider: ForumUrlProvider) {

    var view: ForumView? = null

    fun start() {
        getStartUrl()?.let {
            view?.loadUrl(it)
        }
    }

    /**
     * Returns false when no view is set or it cannot go back, so the caller handles the press.
     */
    fun goBackClicked(): Boolean {
        return view?.canGoBack?.also {
            if (it) {
                view?.goBackInWebView()
            }
        } ?: false
    }

    private fun getStartUrl(): String = forumUrlProvider.urlWithToken()

}
