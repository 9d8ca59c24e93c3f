/*
 * Drives the home screen of a signed-in user: after startSignedIn has synced the content, the
 * tests read the category rows the content RecyclerView has laid out, the top banner pager, the
 * show-all grid and the detail screen's next button. Every check polls with waitUntil because
 * rows, pager pages and fragments appear only after asynchronous work. Database reads go through
 * off so that they never run on the main thread.
 */
package com.synotia.lemon.learning

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.synotia.lemon.R
import com.synotia.lemon.content.ContentDetailFragment
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.home.HomeFragment
import com.synotia.lemon.home.category.CategoryFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class HomeTest : LearningTest() {

    /**
     * Only row views currently attached to the RecyclerView are returned, so a row that is not
     * laid out is missing here and from rowTitles.
     */
    private fun rows(home: HomeFragment): List<View> {
        val rv = home.requireView().findViewById<RecyclerView>(R.id.content_rv)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun rowTitles(home: HomeFragment) = rows(home).map { it.findViewById<TextView>(R.id.content_slider_title).text.toString() }

    /**
     * Throws NoSuchElementException when no attached row has this title, so callers first wait for
     * the title to appear.
     */
    private fun row(home: HomeFragment, title: String) = rows(home).first { it.findViewById<TextView>(R.id.content_slider_title).text == title }

    @Test
    fun homeShowsTheSyncedCategoriesAndBannersAndRefreshes() {
        // a favourite and a PDF read one page of three
        val activity = startSignedIn(before = {
            koin<ContentManager>().addContentAsFav(2)
            runBlocking { koin<ContentManager>().logContentProgress(1, 1.0, false, 0) }
        })
        val home = awaitFragment<HomeFragment>(activity, "TAG_HOME")
        waitUntil { rowTitles(home).size > 2 }
        // The expected order is the in-progress row, then the favourites, then the first synced
        // category.
        assertEquals(listOf(string(R.string.content_in_progress_category), string(R.string.content_favorite_category), "Learning"), rowTitles(home).take(3))
        // Content 1 is the only item given progress, so it is the first card of the in-progress
        // row, and that card must show its progress bar.
        val manual = row(home, string(R.string.content_in_progress_category)).findViewById<RecyclerView>(R.id.content_slider_rv).getChildAt(0)
        assertEquals(View.VISIBLE, manual.findViewById<View>(R.id.pb_asset).visibility)

        // one page per visible content or course with a banner
        val banners = off { db.assetDao().getAllVisibleWithBanner().size + db.courseDao().getAllVisibleWithBanner().size }
        val pager = home.requireView().findViewById<ViewPager>(R.id.top_banner_vp)
        // The expected page count is taken from the database rather than fixed, so it follows
        // whatever the sync stored.
        waitUntil { pager.adapter?.count == banners }

        // the toolbar icon syncs again: rows dropped from the device come back from the server
        off { db.categoryDao().deleteAll() }
        // Categories are cleared locally first, so the count of 3 can only come back through the
        // sync that this click starts.
        activity.findViewById<View>(R.id.toolbarIcon).performClick()
        waitUntil { off { db.categoryDao().getAll().size } == 3 }
    }

    @Test
    fun showAllOpensTheGridOfTheCategory() {
        val activity = startSignedIn()
        val home = awaitFragment<HomeFragment>(activity, "TAG_HOME")
        waitUntil { rowTitles(home).contains("Media") }
        row(home, "Media").findViewById<View>(R.id.content_slider_show_all).performClick()

        val category = awaitFragment<CategoryFragment>(activity, "TAG_CATEGORY")
        // The grid must hold the visible assets of category 2 plus that category's visible
        // courses; the test takes category 2 to be the Media row it opened.
        val expected = off { db.assetDao().getAllVisibleInCategory(2).size + db.courseDao().getAllInCategory(2).count { it.visible } }
        waitUntil { category.requireView().findViewById<RecyclerView>(R.id.category_rv).adapter?.itemCount == expected }
        assertEquals("Media", category.requireView().findViewById<TextView>(R.id.category_title).text.toString())
    }

    @Test
    fun nextOnAContentOfARowOpensTheNextContentOfThatRow() {
        val activity = startSignedIn()
        val home = awaitFragment<HomeFragment>(activity, "TAG_HOME")
        waitUntil { rowTitles(home).contains("Learning") }
        // the row: Product manual, the two courses, Sales training, Product quiz
        row(home, "Learning").findViewById<RecyclerView>(R.id.content_slider_rv).getChildAt(0).performClick()
        val next = awaitFragment<ContentDetailFragment>(activity, "TAG_CONTENT_DETAIL").requireView().findViewById<ImageButton>(R.id.frgContentNextBtn)
        waitUntil { next.isEnabled }
        next.performClick()
        // The fragment is looked up again under the same tag, so the wait ends only when the shown
        // detail carries asset 4, the content this row is expected to lead to.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("TAG_CONTENT_DETAIL")?.arguments?.getInt("arg_asset") == 4 }
    }
}
