package com.synotia.lemon.learning

import android.view.View
import android.widget.Button
import com.synotia.lemon.R
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.course.AssetsAdapter
import com.synotia.lemon.course.CourseFragment
import com.synotia.lemon.generic.GenericGridView
import com.synotia.lemon.persistence.Asset
import org.junit.Assert.assertNotNull
import org.junit.Test

class CourseTest : LearningTest() {

    private fun openCourse(courseId: Int): CourseFragment {
        navigator.navigateToCourse(null, courseId)
        return awaitFragment(main.get(), "TAG_COURSE")
    }

    private fun tiles(course: CourseFragment): List<Asset> =
        (course.requireView().findViewById<GenericGridView>(R.id.asset_grid).adapter as? AssetsAdapter)?.assetList.orEmpty()

    @Test
    fun forcedOrderLocksTheContentsAfterTheFirstUnfinished() {
        startSignedIn()
        val course = openCourse(1)
        waitUntil { tiles(course).map { it.disabled } == listOf(false, true, true, true) }

        // once the first content is finished, the second one opens up
        logProgress(11, 2.0, true)
        main.pause().resume()
        waitUntil { tiles(course).map { it.disabled } == listOf(false, false, true, true) }
    }

    @Test
    fun approvalIsRequestedAndAwaited() {
        startSignedIn()
        val root = openCourse(2).requireView()
        waitUntil { root.findViewById<View>(R.id.course_overlay).visibility == View.VISIBLE }
        val button = root.findViewById<Button>(R.id.request_approval_button)
        waitUntil { button.hasOnClickListeners() && button.isEnabled && button.text == string(R.string.content_request_approval_button) }

        button.performClick()
        click(root, R.string.content_request_approval_button)
        waitUntil { button.text == string(R.string.content_request_waiting_approval_button) && !button.isEnabled }

        // the server keeps the request: it comes with the next sync
        sync()
        assertNotNull(off { db.contentApprovalRequestDao().getForCourse(2) })
    }

    @Test
    fun loadAllStoresEveryFileOfTheCourse() {
        startSignedIn()
        val root = openCourse(1).requireView()
        val loadAll = root.findViewById<Button>(R.id.loadAllButton)
        waitUntil { loadAll.hasOnClickListeners() && loadAll.isEnabled }

        loadAll.performClick()
        click(root, R.string.ask_download_all_load)
        val cache = koin<CacheManager>()
        val files = off { db.assetDao().getVisibleForCourse(1) }.filter { cache.canCache(it) }
        waitUntil(60000) { files.all { cache.isCachedButNotOutdated(it) } }
        waitUntil { !loadAll.isEnabled }
    }
}
