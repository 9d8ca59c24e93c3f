/*
 * Each test signs in, loads content and opens the main screen against the backend replacement. It
 * then checks the bottom tabs and back stack, search, the news badge, the one-time greeting and
 * push handling.
 */
package com.synotia.lemon

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.synotia.lemon.login.LoginManager
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.dao.NewsDao
import com.synotia.lemon.push.PushManager
import com.synotia.lemon.search.SearchView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment

/** Jobs 9 to 13 in the main screen. */
class ShellTest : AppTest() {

    /**
     * Content is synced before launch, so the main screen finds its data already in the database.
     */
    private fun mainScreenOf(email: String, password: String, intent: Intent? = null): LemonActivity {
        signIn(email, password)
        syncContent()
        return launch(LemonActivity::class.java, intent).get()
    }

    /**
     * True only for a fragment with this tag that is added and visible; a missing one gives false.
     */
    private fun LemonActivity.shown(tag: String) = supportFragmentManager.findFragmentByTag(tag)?.isVisible == true

    /**
     * Drops any popup the start brought up, such as the greeting, so clicks reach the screen
     * beneath.
     */
    private fun LemonActivity.closePopups() = findViewById<ViewGroup>(R.id.dialogRoot).removeAllViews()

    @Test
    fun tabsAndBackShareOneStack() {
        val main = mainScreenOf("anna@example.com", "anna1234").apply { closePopups() }
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.news
        waitUntil { main.shown("TAG_NEWS") }

        koin<LemonNavigator>().navigateToNewsDetail(1)
        waitUntil { main.shown("TAG_NEWS_DETAIL") }
        // The first back closes the detail and returns to the news tab. The second leaves the news
        // tab for home and moves the bottom selection back to overview.
        main.onBackPressed()
        waitUntil { main.shown("TAG_NEWS") && main.supportFragmentManager.findFragmentByTag("TAG_NEWS_DETAIL") == null }
        main.onBackPressed()
        waitUntil { main.shown("TAG_HOME") }
        assertEquals(R.id.overview, main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
    }

    @Test
    fun searchFindsAContentAndOpensIt() {
        val main = mainScreenOf("anna@example.com", "anna1234").apply { closePopups() }
        main.findViewById<View>(R.id.toolbarSearch).performClick()
        // The search popup is the first child of dialogRoot.
        val search = main.findViewById<ViewGroup>(R.id.dialogRoot).getChildAt(0) as SearchView
        search.findViewById<EditText>(R.id.et_view_search).setText("Podcast")
        val results = search.findViewById<RecyclerView>(R.id.recyclerView)
        // Results arrive asynchronously, so the test waits until the first row is bound.
        waitUntil { results.findViewHolderForAdapterPosition(0) != null }

        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { main.shown("TAG_CONTENT_DETAIL") }
        // Opening a result also closes the search popup.
        assertEquals(0, main.findViewById<ViewGroup>(R.id.dialogRoot).childCount)
    }

    @Test
    fun newsBadgeShowsTheUnseenNews() {
        val main = mainScreenOf("anna@example.com", "anna1234")
        // Counted on IO, since Room refuses the main thread; the count must be positive, or the
        // badge check proves nothing.
        val unseen = onIo { koin<NewsDao>().getAll().count { !it.seen } }
        assertTrue(unseen > 0)
        val newsItem = main.findViewById<BottomNavigationView>(R.id.bottom_navigation).findViewById<View>(R.id.news)
        waitUntil { newsItem.findViewById<TextView>(R.id.notificationBadge)?.text == unseen.toString() }
    }

    @Test
    fun greetingIsShownOnceAndReportedSeen() {
        val main = mainScreenOf("anna@example.com", "anna1234")
        waitUntil { popupTitle(main) == string(R.string.dialog_user_greeting_title) }
        // Whichever style the info button has in this popup is the one clicked.
        clickInPopup(main, R.id.dialogInfoBtnSecondaryStyle, R.id.dialogInfoBtn)

        // Logs in again until the server's config stops carrying userGreeting, which shows the
        // seen report arrived.
        waitUntil { koin<LoginManager>().doLogin("anna@example.com", "anna1234", "1.78")?.config?.userGreeting == null }
        assertNull(popupTitle(main))
    }

    @Test
    fun pushWithTypeAndIdOpensItsScreen() {
        // Push extras as the app reads them: t for the type and v for the id, both as strings.
        val push = Intent(RuntimeEnvironment.getApplication(), LemonActivity::class.java).putExtra("t", "4").putExtra("v", "1")
        val main = mainScreenOf("ben@example.com", "ben12345", push)
        waitUntil { main.shown("TAG_NEWS_DETAIL") }
    }

    @Test
    fun pushTokenIsTakenByTheServer() {
        signIn("ben@example.com", "ben12345")
        // True means the backend took the token.
        assertTrue(runBlocking(Dispatchers.IO) { koin<PushManager>().updatePushToken("device-token") })
    }
}
