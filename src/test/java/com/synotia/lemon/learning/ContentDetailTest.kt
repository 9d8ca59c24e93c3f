/*
 * Drives ContentDetailFragment through the navigator and its views: a full download and a
 * cancelled one, favourite, rating and comment reaching the server, and a description with special
 * characters. openDetail is the entry to each check, and startDownload is called only on a root it
 * returned. A local HTTP server that stalls mid-file keeps a download running long enough for its
 * progress and cancel to be seen.
 */
package com.synotia.lemon.learning

import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.synotia.lemon.R
import com.sun.net.httpserver.HttpServer
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.ContentDetailFragment
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.view.RateView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ContentDetailTest : LearningTest() {

    /**
     * The fragment is matched by tag and by its arg_asset argument, so a detail fragment still
     * shown for another asset is not taken; the root is returned only once the title equals the
     * asset's contentTitle, which tells that the content has loaded.
     */
    private fun openDetail(assetId: Int, siblings: Array<Int>? = null): View {
        navigator.navigateToContentDetail(null, assetId, siblings, false, false)
        val root = awaitFragment<ContentDetailFragment>(main.get(), "TAG_CONTENT_DETAIL") { it.arguments?.getInt("arg_asset") == assetId }
            .requireView()
        // shown once the content has loaded
        val title = asset(assetId).contentTitle
        waitUntil { root.findViewById<TextView>(R.id.content_title).text.toString() == title }
        return root
    }

    /** "Download only", past the Wi-Fi warning when it shows. */
    private fun startDownload(root: View) {
        root.findViewById<Button>(R.id.start_button).performClick()
        click(root, R.string.ask_download_only_load)
        // Whether the Wi-Fi warning shows depends on the connection state, so it is confirmed only
        // when present and the download starts in both cases.
        if (shows(root, string(R.string.wifi_not_connected_dialog_title))) click(root, R.string.wifi_not_connected_dialog_action)
    }

    /**
     * A file server that sends the first part of a 64 KB file, then waits until it may go on, so
     * the download is seen running.
     */
    private class SlowFile : AutoCloseable {
        val goOn = CountDownLatch(1)
        /**
         * Port 0 lets the system pick a free port on the loopback address; a backlog of 0 takes
         * the system default.
         */
        private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/slow.pdf") { exchange ->
                exchange.sendResponseHeaders(200, SIZE.toLong())
                exchange.responseBody.use {
                    it.write(ByteArray(SIZE / 8))
                    it.flush()
                    // The handler blocks here until goOn is counted down, or for at most 20
                    // seconds, so a test that never releases it does not hang the server thread
                    // forever.
                    goOn.await(20, TimeUnit.SECONDS)
                    it.write(ByteArray(SIZE - SIZE / 8))
                }
            }
            start()
        }
        /**
         * The URL is built from the port actually bound, read back from the server address.
         */
        val url = "http://127.0.0.1:${server.address.port}/slow.pdf"

        override fun close() {
            // Releasing the latch first lets a handler blocked in await finish before stop(0)
            // shuts the server down without a grace period.
            goOn.countDown()
            server.stop(0)
        }

        companion object {
            const val SIZE = 64 * 1024
        }
    }

    @Test
    fun downloadShowsProgressAndCanBeCancelled() {
        startSignedIn()
        val root = openDetail(1)
        val start = root.findViewById<Button>(R.id.start_button)
        // An enabled button with the load label means asset 1 is not cached yet, so the download
        // is the first one.
        waitUntil { start.isEnabled && start.text == string(R.string.content_load_button) }
        startDownload(root)
        // The first download has finished once asset 1 counts as cached and current and its
        // progress dialog is gone.
        waitUntil { koin<CacheManager>().isCachedButNotOutdated(asset(1)) && !shows(root, string(R.string.download_title)) }

        // the progress dialog shows the share loaded; cancelled, nothing is stored
        SlowFile().use { slow ->
            val chapter = asset(11)
            // The stored row for asset 11 is replaced by a copy pointing at the slow server, with
            // fileSize set to SIZE.
            off { db.assetDao().insertAll(listOf(chapter.copy(contentUrl = slow.url, fileSize = SlowFile.SIZE))) }
            val slowRoot = openDetail(11)
            waitUntil { slowRoot.findViewById<Button>(R.id.start_button).isEnabled }
            startDownload(slowRoot)
            // The server sends SIZE / 8 = 8192 of 65536 bytes and then waits: 12.5 %, which the
            // dialog must show as "12 %".
            waitUntil { views<TextView>(slowRoot).any { it.id == R.id.downloadPercentTxt && it.text == "12 %" } }
            click(slowRoot, R.string.download_cancel)
            // The handler is released after the cancel so it can finish its write, and the
            // cancelled download must have left asset 11 uncached.
            slow.goOn.countDown()
            waitUntil { !shows(slowRoot, string(R.string.download_title)) }
            assertFalse(koin<CacheManager>().isCached(asset(11)))
        }
    }

    @Test
    fun ratingFavouriteAndCommentReachTheServer() {
        startSignedIn()
        // Full progress is logged for asset 1 before the detail opens, and the stars button is
        // then awaited as enabled before it is tapped.
        logProgress(1, 1.0, false)
        val root = openDetail(1)

        root.findViewById<View>(R.id.frgContentFavBtn).performClick()
        waitUntil { root.findViewById<View>(R.id.frgContentFavIcon).visibility == View.VISIBLE }

        val stars = root.findViewById<View>(R.id.frgContentStarBtn)
        waitUntil { stars.isEnabled }
        stars.performClick()
        // The last RateView is the one in the rating dialog; its child at index 3 is the fourth
        // star, hence the "4" expected on the detail.
        views<RateView>(root).last().getChildAt(3).performClick()
        click(root, R.string.leave_rating_button)
        waitUntil { root.findViewById<TextView>(R.id.frgContentStarTxt).text == "4" }

        // Points are read before the comment so that an increase after it can be detected.
        val points = koin<UserDataProvider>().points
        root.findViewById<View>(R.id.comment_button).performClick()
        views<EditText>(root).last().setText("Very helpful")
        click(root, R.string.leave_a_comment_button_dialog)
        waitUntil { shows(root, string(R.string.leave_a_comment_thanks_title)) }
        waitUntil { koin<UserDataProvider>().points > points }

        // a sync replaces the local data with the server's: favourite and rating are kept there
        sync()
        // Both reads run through off against the database that the sync has just rewritten.
        assertTrue(off { db.favoriteDao().getAll().any { it.contentId == 1 } })
        assertEquals(4, off { db.userContentDao().getForAsset(1)?.vote })
    }

    @Test
    fun theDescriptionKeepsEveryCharacterAndTapsBeforeTheContentHasLoadedAreIgnored() {
        startSignedIn()
        // The percent sign, hash, umlauts and ß are characters that encoding for
        // loadDataWithBaseURL could alter; the data handed to the WebView must still contain them
        // unchanged.
        val description = "100 % sicher, Schritt #2 für Grüße"
        val manual = asset(1)
        off { db.assetDao().insertAll(listOf(manual.copy(contentDescription = description))) }
        val web = openDetail(1).findViewById<WebView>(R.id.webView)
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains(description))

        // a content the database does not hold (yet): start and the type icon do nothing
        navigator.navigateToContentDetail(null, 999, null, false, false)
        val root = awaitFragment<ContentDetailFragment>(main.get(), "TAG_CONTENT_DETAIL") { it.arguments?.getInt("arg_asset") == 999 }
            .requireView()
        // Asset 999 is in no stored row, so these taps come before any content could load; no
        // assertion follows, so the test only requires that they throw nothing.
        root.findViewById<View>(R.id.start_button).performClick()
        root.findViewById<View>(R.id.contentTypeIcon).performClick()
    }
}
