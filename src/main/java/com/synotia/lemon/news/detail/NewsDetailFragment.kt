/*
 * Shows one news item in a WebView. The news id from the arguments goes to the view model, and the
 * fragment observes its LiveData for the loading state, the local path of the file to display, and
 * content or course ids to open. onCreateView gives the WebView a NewsWebViewClient bound to the
 * same view model, so link taps inside the page reach it. Content and course ids both open through
 * LemonAssetNavigator in the activity's dialogRoot and differ only in isCourse.
 */
package com.synotia.lemon.news.detail

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import com.synotia.lemon.R
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.news.detail.internal.NewsWebViewClient
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

internal class NewsDetailFragment : BaseFragment() {

    companion object {

        /**
         * Builds the arguments this fragment expects; the news id goes under the same key that
         * onViewCreated reads back.
         */
        fun argsFor(parentName: String, newsId: Int) = Bundle().apply {
            putString("KEY_FRAGMENT_BACK_TITLE", parentName)
            putInt("key_news_id", newsId)
        }
    }

    private val viewModel: NewsDetailViewModel by viewModel()
    private val lemonAssetNavigator: LemonAssetNavigator by inject()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_news_detail, container, false)

        view.findViewById<WebView>(R.id.web_view_news).apply {
            settings.javaScriptEnabled = true
            settings.allowFileAccess = true
            webViewClient = NewsWebViewClient(viewModel = this@NewsDetailFragment.viewModel)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getInt returns 0 for a missing key, so this throws only when the fragment has no
        // arguments bundle at all.
        val newsId = arguments?.getInt("key_news_id") ?: throw IllegalStateException("News id must be set!")
        viewModel.loadNews(newsId = newsId)

        viewModel.showLoadingIndicator.observe(viewLifecycleOwner) { enabled ->
            val indicatorView = view.findViewById<ProgressBar>(R.id.new_loading_indicator)
            indicatorView.visibility = if (enabled) View.VISIBLE else View.GONE
        }

        viewModel.extractedFilepath.observe(viewLifecycleOwner) { filepath ->
            val webView = view.findViewById<WebView>(R.id.web_view_news)
            webView.loadUrl("file://$filepath")
        }

        viewModel.navigateToContent.observe(viewLifecycleOwner) { id ->
            val root = requireActivity().findViewById<ViewGroup>(R.id.dialogRoot)
            lemonAssetNavigator.navigateToAsset(
                dialogRoot = root,
                parentName = null,
                assetId = id,
                isCourse = false,
                resources = resources,
            )
        }

        viewModel.navigateToCourse.observe(viewLifecycleOwner) { id ->
            val root = requireActivity().findViewById<ViewGroup>(R.id.dialogRoot)
            lemonAssetNavigator.navigateToAsset(
                dialogRoot = root,
                parentName = null,
                assetId = id,
                isCourse = true,
                resources = resources,
            )
        }
    }
}
