/*
 * Walks course 101 through its forced order and checks that each finished content unlocks the next
 * tile. Two more tests cover course 102's approval request and course 101's load-all. The
 * backToCourse helper ties each player back to the course: it pauses the player, waits for the
 * finish to be recorded, destroys the player, and pauses and resumes the main activity before
 * checking the tiles. The disabled flags of the grid's tiles tell which chapters are locked.
 */
package com.synotia.lemon.learning

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import com.github.barteksc.pdfviewer.PDFView
import com.synotia.lemon.R
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.course.AssetsAdapter
import com.synotia.lemon.course.CourseFragment
import com.synotia.lemon.generic.GenericGridView
import com.synotia.lemon.media.MediaActivity
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.pdf.PdfViewActivity
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.training.TrainingActivity
import com.synotia.lemon.wbt.WBTActivity
import java.time.Duration
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

class CourseTest : LearningTest() {

    private fun openCourse(courseId: Int): CourseFragment {
        navigator.navigateToCourse(null, courseId)
        return awaitFragment(main.get(), "TAG_COURSE")
    }

    private fun tiles(course: CourseFragment): List<Asset> =
        (course.requireView().findViewById<GenericGridView>(R.id.asset_grid).adapter as? AssetsAdapter)?.assetList.orEmpty()

    /** The player is left once its content counts as finished; the course screen comes back and shows these tiles locked. */
    private fun backToCourse(course: CourseFragment, player: ActivityController<*>, finishedId: Int, vararg disabled: Boolean) {
        // The player is paused first and is only destroyed after the finish has been recorded.
        player.pause()
        waitUntil { finished(finishedId) }
        player.stop().destroy()
        // The main activity goes through pause and resume again before the tiles are compared.
        main.pause().resume()
        waitUntil { tiles(course).map { it.disabled } == disabled.toList() }
    }

    @Test
    fun theBasicsCourseFinishedInItsForcedOrderCanBeCertified() {
        val activity = startSignedIn()
        val course = openCourse(101)
        // Only the first tile is open at the start.
        waitUntil { tiles(course).map { it.disabled } == listOf(false, true, true, true) }

        // Chapter 1: the PDF swiped to its last page
        download(asset(11))
        show(11)
        val pdf = next(activity, PdfViewActivity::class.java)
        val pages = pdf.get().findViewById<PDFView>(R.id.pdfView)
        waitUntil { pages.pageCount == 2 }
        // All events share one down time; they are 20 ms apart and move from y 400 to y 100, a
        // swipe up toward the second and last page.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 100f).forEachIndexed { i, (action, y) ->
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, action, 100f, y, 0))
        }
        // With chapter 1 finished, the second tile opens: false, false, true, true.
        backToCourse(course, pdf, 11, false, false, true, true)

        // Chapter 2: the WBT done once it has its start value
        download(asset(12))
        show(12)
        val wbt = next(activity, WBTActivity::class.java)
        val web = wbt.get().findViewById<WebView>(R.id.web_view)
        waitUntil { shadowOf(web).lastLoadedUrl != null }
        handStartValue(web)
        backToCourse(course, wbt, 12, false, false, false, true)

        // the video played past its 3 s
        download(asset(2))
        show(2)
        val media = next(activity, MediaActivity::class.java)
        // The main looper is advanced 3.5 s, past the video's 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        backToCourse(course, media, 2, false, false, false, false)

        // the quiz passed
        koin<LemonAssetNavigator>().navigateToAsset(activity.findViewById(R.id.dialogRoot), null, 7, isCourse = false, resources = activity.resources)
        val quiz = next(activity, TrainingActivity::class.java)
        startButton(quiz).performClick()
        listOf("Lemon", "In the price list", "Yes").forEach { answer(quiz, it) }
        backToCourse(course, quiz, 7, false, false, false, false)
        val certify = course.requireView().findViewById<Button>(R.id.certify_button)
        waitUntil { certify.isShown && certify.isEnabled }
    }

    @Test
    fun approvalIsRequestedAndAwaited() {
        startSignedIn()
        val root = openCourse(102).requireView()
        // Course 102 shows its overlay before approval is requested.
        waitUntil { root.findViewById<View>(R.id.course_overlay).visibility == View.VISIBLE }
        val button = root.findViewById<Button>(R.id.request_approval_button)
        waitUntil { button.hasOnClickListeners() && button.isEnabled && button.text == string(R.string.content_request_approval_button) }

        button.performClick()
        // The request is confirmed in a dialog; afterwards the button shows the waiting text and
        // is disabled.
        click(root, R.string.content_request_approval_button)
        waitUntil { button.text == string(R.string.content_request_waiting_approval_button) && !button.isEnabled }

        // the server keeps the request: it comes with the next sync
        sync()
        assertNotNull(off { db.contentApprovalRequestDao().getForCourse(102) })
    }

    @Test
    fun loadAllStoresEveryFileOfTheCourse() {
        startSignedIn()
        val root = openCourse(101).requireView()
        val loadAll = root.findViewById<Button>(R.id.loadAllButton)
        waitUntil { loadAll.hasOnClickListeners() && loadAll.isEnabled }

        loadAll.performClick()
        click(root, R.string.ask_download_all_load)
        val cache = koin<CacheManager>()
        // Only assets the cache manager can cache are expected to be stored.
        val files = off { db.assetDao().getVisibleForCourse(101) }.filter { cache.canCache(it) }
        // Downloading every file can take long, hence 60 s.
        waitUntil(60000) { files.all { cache.isCachedButNotOutdated(it) } }
        // Load all disables itself once everything is stored.
        waitUntil { !loadAll.isEnabled }
    }
}
