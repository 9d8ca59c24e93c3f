package com.synotia.lemon.forum

/**
 * What ForumPresenter drives: a web view that loads the forum and can step back in its history.
 */
interface ForumView {
    val canGoBack: Boolean

    fun loadUrl(url: String)

    fun goBackInWebView()
}
