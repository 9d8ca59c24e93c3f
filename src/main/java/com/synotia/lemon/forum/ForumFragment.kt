package com.synotia.lemon.forum

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.synotia.lemon.R
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.web.ProgressWebViewClient
import org.koin.android.ext.android.inject

/**
 * The forum tab: a web view on the forum URL with the user's token. Back goes back in the web
 * view's history first (LemonActivity asks backButtonPressed).
 */
class ForumFragment : BaseFragment(), ForumView {

    private val presenter: ForumPresenter by inject()

    private var webView: WebView? = null

    override val canGoBack: Boolean
        get() = webView?.canGoBack() ?: false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_forum, container, false)
        webView = view.findViewById<WebView>(R.id.webview).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = ProgressWebViewClient(view.findViewById(R.id.progress_bar))
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.view = this
        presenter.start()
    }

    override fun onDestroyView() {
        presenter.view = null
        webView = null
        super.onDestroyView()
    }

    override fun loadUrl(url: String) {
        webView?.loadUrl(url)
    }

    override fun goBackInWebView() {
        webView?.goBack()
    }

    /** True when the web view went back, so the app's own back handling is skipped. */
    fun backButtonPressed(): Boolean = presenter.goBackClicked()
}
