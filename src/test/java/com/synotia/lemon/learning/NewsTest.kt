/*
 * Checks the news tab of a signed-in user: the order of the list, the unread badge on the bottom
 * navigation, the news detail loaded into a WebView, and a content link inside a news item.
 * Navigation goes through the app's navigator, and each screen is awaited by its fragment tag.
 * WebView loading and link clicks are driven by hand through Robolectric's WebView shadow.
 */
package com.synotia.lemon.learning

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.ContentDetailFragment
import com.synotia.lemon.news.NewsFragment
import com.synotia.lemon.news.adapter.NewsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NewsTest : LearningTest() {

    private fun badge(activity: LemonActivity): TextView? {
        // The bottom navigation's first child is its menu view; the news item's index comes from
        // the client config, and the result is null when that item has no badge view.
        val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).getChildAt(0) as BottomNavigationMenuView
        return menu.getChildAt(koin<ClientConfig>().getNewsItemPositionInNavBar()).findViewById(R.id.notificationBadge)
    }

    private fun openNews(activity: LemonActivity): NewsFragment {
        navigator.navigateToNews()
        return awaitFragment(activity, "TAG_NEWS")
    }

    private fun openDetail(activity: LemonActivity, newsId: Int): WebView {
        navigator.navigateToNewsDetail(newsId)
        val web = awaitFragment<androidx.fragment.app.Fragment>(activity, "TAG_NEWS_DETAIL").requireView().findViewById<WebView>(R.id.web_view_news)
        // The detail counts as ready only once a local file URL is loaded, because the tests then
        // read that file.
        waitUntil { shadowOf(web).lastLoadedUrl?.startsWith("file://") == true }
        return web
    }

    @Test
    fun theNewsTabListsTheNewsNewestFirst() {
        val activity = startSignedIn()
        val list = openNews(activity).requireView().findViewById<RecyclerView>(R.id.frgNewsRecycler)
        waitUntil { (list.adapter as NewsAdapter).news.isNotEmpty() }
        // Ids 2 then 1 means the newer news comes first.
        assertEquals(listOf(2, 1), (list.adapter as NewsAdapter).news.map { it.id })
    }

    @Test
    fun openingANewsShowsItAndMarksItRead() {
        val activity = startSignedIn()
        openNews(activity)
        // The badge shows the number of unread news, which is two before any is opened.
        waitUntil { badge(activity)?.text == "2" }

        val web = openDetail(activity, 1)
        assertTrue(java.io.File(shadowOf(web).lastLoadedUrl.removePrefix("file://")).readText().contains("manual"))
        // Polled, because the seen flag need not be stored yet when the detail shows.
        waitUntil { off { db.newsDao().get(1)?.seen } == true }
        activity.onBackPressed()
        // One unread news remains after the first one was read.
        waitUntil { badge(activity)?.text == "1" }
    }

    @Test
    fun aContentLinkInANewsOpensTheContent() {
        val activity = startSignedIn()
        val web = openDetail(activity, 1)
        // True means the app handled the content link itself instead of letting the WebView load
        // it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "lemon://open?content=1"))
        waitUntil {
            activity.supportFragmentManager.findFragmentByTag("TAG_CONTENT_DETAIL")?.arguments?.getInt("arg_asset") == 1
        }
    }
}
