/*
 * Checks the forum tab and the chat and forum dummy screens in a signed-in LemonActivity. The
 * first test reads the URL the forum's WebView last loaded and drives back navigation through
 * Robolectric's WebView shadow. The second swaps each dummy fragment into the navigation
 * container, checks its popup title and closes the popup.
 */
package com.synotia.lemon.forum

import android.view.ViewGroup
import android.webkit.WebView
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.ScreenTest
import com.synotia.lemon.chat.ChatDummyFragment
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.navigation.TAG_FORUM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ForumTest : ScreenTest() {

    @Test
    fun forumTabLoadsTheUrlWithTheUserAndBackGoesBackInTheWebView() {
        signIn("ben@example.com", "ben12345")
        val lemon = launch(LemonActivity::class.java).get()
        koin<LemonNavigator>().navigateToForum()
        val forum = lemon.screen(TAG_FORUM) as ForumFragment
        val web = shadowOf(forum.find<WebView>(R.id.webview))
        val url = web.lastLoadedUrl
        // Name and mail are form-encoded, with the space as + and @ as %40. The nonce varies, so
        // only the parts before and after it are matched.
        assertTrue(url, url.contains("/files/pages/forum.html?systemUserName=lemon&name=Ben+Berger&accountId=2&nonce="))
        assertTrue(url, url.endsWith("&mail=ben%40example.com&lang=en"))

        // Back steps back in the forum's pages while it has some, and the tab stays.
        web.setCanGoBack(true)
        lemon.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertSame(forum, lemon.screen(TAG_FORUM))
    }

    @Test
    fun chatAndForumDummiesShowTheirInfoPopups() {
        signIn("ben@example.com", "ben12345")
        val lemon = launch(LemonActivity::class.java).get()
        for ((dummy, title) in listOf(ChatDummyFragment() to R.string.dialog_dummy_chat_title, ForumDummyFragment() to R.string.dialog_dummy_forum_title)) {
            // commitNow creates the fragment's view at once, so it can be clicked on the next
            // line.
            lemon.supportFragmentManager.beginTransaction().replace(R.id.navigation_container, dummy).commitNow()
            dummy.requireView().performClick()
            val root = dummy.requireView() as ViewGroup
            assertEquals(string(title), root.findViewById<android.widget.TextView>(R.id.dialogTitle).text)
            tapPopup(root)
            // The popup goes away after the tap, so the disappearance of its title view is
            // awaited.
            waitUntil { root.findViewById<android.view.View>(R.id.dialogTitle) == null }
        }
    }
}
