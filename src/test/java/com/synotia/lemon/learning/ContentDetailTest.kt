package com.synotia.lemon.learning

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.synotia.lemon.R
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.ContentDetailFragment
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.view.RateView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ContentDetailTest : LearningTest() {

    private fun openDetail(assetId: Int, siblings: Array<Int>? = null): View {
        navigator.navigateToContentDetail(null, assetId, siblings, false, false)
        return awaitFragment<ContentDetailFragment>(main.get(), "TAG_CONTENT_DETAIL").requireView()
    }

    /** "Download only", past the Wi-Fi warning when it shows. */
    private fun startDownload(root: View) {
        root.findViewById<Button>(R.id.start_button).performClick()
        click(root, R.string.ask_download_only_load)
        if (shows(root, string(R.string.wifi_not_connected_dialog_title))) click(root, R.string.wifi_not_connected_dialog_action)
    }

    @Test
    fun downloadShowsProgressAndCanBeCancelled() {
        startSignedIn()
        val root = openDetail(1)
        val start = root.findViewById<Button>(R.id.start_button)
        waitUntil { start.isEnabled && start.text == string(R.string.content_load_button) }
        val cache = koin<CacheManager>()

        // cancelled in the progress dialog: nothing is stored
        startDownload(root)
        assertTrue(shows(root, string(R.string.download_title)))
        click(root, R.string.download_cancel)
        waitUntil { !shows(root, string(R.string.download_title)) }
        assertFalse(cache.isCached(asset(1)))

        startDownload(root)
        waitUntil { start.text == string(R.string.content_start_button) }
        assertTrue(cache.isCachedButNotOutdated(asset(1)))
    }

    @Test
    fun ratingFavouriteAndCommentReachTheServer() {
        startSignedIn()
        logProgress(1, 1.0, false)
        val root = openDetail(1)

        root.findViewById<View>(R.id.frgContentFavBtn).performClick()
        waitUntil { root.findViewById<View>(R.id.frgContentFavIcon).visibility == View.VISIBLE }

        val stars = root.findViewById<View>(R.id.frgContentStarBtn)
        waitUntil { stars.isEnabled }
        stars.performClick()
        views<RateView>(root).last().getChildAt(3).performClick()
        click(root, R.string.leave_rating_button)
        waitUntil { root.findViewById<TextView>(R.id.frgContentStarTxt).text == "4" }

        val points = koin<UserDataProvider>().points
        root.findViewById<View>(R.id.comment_button).performClick()
        views<EditText>(root).last().setText("Very helpful")
        click(root, R.string.leave_a_comment_button_dialog)
        waitUntil { shows(root, string(R.string.leave_a_comment_thanks_title)) }
        waitUntil { koin<UserDataProvider>().points > points }

        // a sync replaces the local data with the server's: favourite and rating are kept there
        sync()
        assertTrue(off { db.favoriteDao().getAll().any { it.contentId == 1 } })
        assertEquals(4, off { db.userContentDao().getForAsset(1)?.vote })
    }

    @Test
    fun nextOpensTheFollowingContent() {
        startSignedIn()
        val first = openDetail(11, arrayOf(11, 12, 2, 7))
        val next = first.findViewById<ImageButton>(R.id.frgContentNextBtn)
        waitUntil { next.isEnabled }
        next.performClick()
        waitUntil {
            main.get().supportFragmentManager.findFragmentByTag("TAG_CONTENT_DETAIL")?.arguments?.getInt("arg_asset") == 12
        }
    }
}
