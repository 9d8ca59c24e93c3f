/*
 * Opens single contents in their players and checks what each one records: a link in the web view,
 * a PDF at its saved page, audio played to the end, a WBT package with its saved state, a feedback
 * form, and progress written while offline. Each test starts signed in and downloads the file
 * where it is needed. It then calls show to start the player, launches that activity with next,
 * and reads the progress and finished rows from the database.
 */
package com.synotia.lemon.learning

import android.os.Looper
import android.webkit.WebView
import com.github.barteksc.pdfviewer.PDFView
import com.synotia.lemon.R
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.media.MediaActivity
import com.synotia.lemon.pdf.PdfViewActivity
import com.synotia.lemon.wbt.WBTActivity
import com.synotia.lemon.web.WebViewActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Contents opened by type through ContentManager.showContent, as the detail screen opens them. */
class PlayerTest : LearningTest() {

    /**
     * Null when the asset has no user content row yet.
     */
    private fun progress(assetId: Int) = off { db.userContentDao().getForAsset(assetId)?.progress }

    @Test
    fun aLinkOpensInTheWebViewAndCountsAsFinished() {
        val activity = startSignedIn()
        show(6)
        val web = next(activity, WebViewActivity::class.java).get()
        assertEquals(asset(6).contentUrl, shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // Opening the link is the only action, and the finished row is expected from that alone.
        waitUntil { finished(6) }
    }

    @Test
    fun aPdfOpensAtTheSavedPageAndKeepsTheNewOne() {
        val activity = startSignedIn()
        download(asset(1))
        logProgress(1, 2.0, false)
        show(1)
        val pdf = next(activity, PdfViewActivity::class.java)
        val view = pdf.get().findViewById<PDFView>(R.id.pdfView)
        // The test file has three pages, so waiting for that count means the document has loaded
        // before its page is checked.
        waitUntil { view.pageCount == 3 }
        // PDFView counts pages from zero, so the saved progress of 2.0 opens the second page, at
        // index 1.
        assertEquals(1, view.currentPage)

        pdf.pause()
        // Leaving the viewer stores page index 1 as progress 2.0 again, one more than the
        // zero-based index.
        waitUntil { progress(1) == 2.0 }

        // a file that cannot be opened counts as neither read nor finished when it is left
        val file = koin<CacheManager>().createFile(asset(1))!!
        off { file.writeText("damaged") }
        show(1)
        val broken = next(activity, PdfViewActivity::class.java)
        // The error dialog shows that the viewer failed to open the file.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        broken.pause()
        // Nothing is expected to change, so there is nothing to poll for; the test waits a fixed
        // second and then checks that the old progress remains.
        Thread.sleep(1000)
        assertEquals(2.0, progress(1))
        assertFalse(finished(1))
    }

    @Test
    fun audioPlayedToItsEndCountsAsFinished() {
        val activity = startSignedIn()
        download(asset(3))
        show(3)
        val media = next(activity, MediaActivity::class.java)
        // past the tone's 2 s the position stays at its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        media.pause()
        waitUntil { finished(3) }
        // Progress here is the playback position in seconds, which is 2.0 for the 2 s tone.
        assertEquals(2.0, progress(3))
    }

    @Test
    fun aWbtOpensKeepsItsStateAndResumes() {
        val activity = startSignedIn()
        download(asset(4))
        show(4)
        val wbt = next(activity, WBTActivity::class.java)
        val web = wbt.get().findViewById<WebView>(R.id.web_view)
        // The package is opened from its local index.html.
        waitUntil { shadowOf(web).lastLoadedUrl?.let { it.startsWith("file://") && it.endsWith("index.html") } == true }

        // the page has loaded: the app hands it its start value, and a package without
        // tracking counts as done once it has it
        handStartValue(web)
        waitUntil { finished(4) }
        // A package without tracking is stored at 100.0, fully done.
        assertEquals(100.0, progress(4))

        // the package reports its page and state; the next start hands the state back
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "lemon://save_progress?p=0.5&s=1&c=page%3D1&e=next")
        // Destroying the first activity makes the second start read the state back from storage
        // rather than from the old screen.
        wbt.pause().stop().destroy()
        show(4)
        val again = next(activity, WBTActivity::class.java).get()
        val web2 = again.findViewById<WebView>(R.id.web_view)
        waitUntil { shadowOf(web2).lastLoadedUrl != null }
        // Asking for the state makes the app evaluate a script that hands it back, so the last
        // script contains page=1.
        shadowOf(web2).webViewClient.shouldOverrideUrlLoading(web2, "lemon://get_cookie")
        assertTrue(shadowOf(web2).lastEvaluatedJavascript.contains("page=1"))
    }

    @Test
    fun aFeedbackFormIsSentAndCountsAsFinished() {
        val activity = startSignedIn()
        download(asset(8))
        show(8)
        val form = next(activity, WBTActivity::class.java).get()
        val web = form.findViewById<WebView>(R.id.web_view)
        waitUntil { shadowOf(web).lastLoadedUrl != null }
        // The json parameter is the form's answer, URL-encoded, here a rating.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "lemon://save_feedback?json=%7B%22rating%22%3A%225%22%7D")
        waitUntil { finished(8) }

        // the server has it too: it comes back with a sync
        waitUntil { sync(); finished(8) }
    }

    @Test
    fun progressWrittenOfflineReachesTheServerOnceOnline() {
        startSignedIn()
        setOnline(false)
        logProgress(9, 1.0, false)
        // With no active network, the progress write is queued instead of sent.
        assertTrue(off { db.offlineNetworkCallDao().getAll().isNotEmpty() })

        setOnline(true)
        // With local progress cleared, the 1.0 read below can only come from the server after the
        // queued call was sent.
        off { db.userContentDao().deleteAll() }
        // The sync sends the offline queue before fetching, so the server already holds the
        // progress when it answers.
        sync()
        assertEquals(1.0, progress(9))
    }
}
