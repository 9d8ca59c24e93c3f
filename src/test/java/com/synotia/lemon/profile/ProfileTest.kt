/*
 * Drives the profile screens of LemonActivity under Robolectric against the test backend that
 * ScreenTest provides. Each test signs in, launches the activity, navigates through the
 * LemonNavigator taken from Koin and finds the fragment by its tag. Because loads finish
 * asynchronously, results are awaited with waitUntil rather than read at once. Dialogs are
 * confirmed with tapPopup, and started activities are caught and fed back through Robolectric
 * shadows. legalPage bundles the launch, navigation and wait that the legal tests repeat.
 */
package com.synotia.lemon.profile

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.ScreenTest
import com.synotia.lemon.login.LoginActivity
import com.synotia.lemon.login.LoginManager
import com.synotia.lemon.login.deviceRatioString
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.navigation.TAG_LEGAL
import com.synotia.lemon.navigation.TAG_MANAGE_CONTENT
import com.synotia.lemon.navigation.TAG_MANAGE_DOWNLOADED_CONTENT
import com.synotia.lemon.navigation.TAG_POINTS_OVERVIEW
import com.synotia.lemon.navigation.TAG_PROFILE
import com.synotia.lemon.user.UserDataProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class ProfileTest : ScreenTest() {

    @Test
    fun profileShowsNameMailAndPointsFromTheBackend() {
        signIn("anna@example.com", "anna1234")
        val lemon = launch(LemonActivity::class.java).get()
        // Setting the points to 0 first means the wait for 60 below can pass only once the
        // backend's figures have arrived.
        koin<UserDataProvider>().setPoints(0)
        koin<LemonNavigator>().navigateToProfile()
        val profile = lemon.screen(TAG_PROFILE)
        assertEquals("Anna Adler", profile.find<TextView>(R.id.name_text).text)
        assertEquals("anna@example.com", profile.find<TextView>(R.id.mail_text).text)
        // Balance 100 - 40; collected: the positive bookings.
        waitUntil { profile.view?.findViewById<TextView>(R.id.points)?.text == "60" }
        waitUntil { profile.find<TextView>(R.id.collected_points).text == "100" }
    }

    @Test
    fun aPhotoTakenAndCroppedIsUploadedAndShownAsAvatar() {
        signIn("ben@example.com", "ben12345")
        val lemon = launch(LemonActivity::class.java).get()
        koin<LemonNavigator>().navigateToProfile()
        val profile = lemon.screen(TAG_PROFILE)
        lemon.takePhoto(profile.find(R.id.profile_image_btn), 60, 40)

        // The crop screen cuts a circle and hands back the file, which is uploaded.
        val cropRequest = shadowOf(lemon).nextStartedActivityForResult
        // The avatar button started the crop screen for a result. That request is taken from the
        // shadow and built as a real activity with the same intent.
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropRequest.intent).setup().get()
        crop.findViewById<View>(R.id.actCropOkBtn).performClick()
        assertTrue(crop.isFinishing)
        // Robolectric does not deliver activity results by itself, so the crop screen's result
        // code and intent are handed back to the profile's activity.
        shadowOf(lemon).receiveResult(cropRequest.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        val users = koin<UserDataProvider>()
        waitUntil { users.avatarUrl?.startsWith(backend.baseUrl().replace("127.0.0.1", "localhost") + "files/") == true ||
            users.avatarUrl?.startsWith(backend.baseUrl() + "files/") == true }
        // The part after /files/ must exist as a stored file in the backend's state, which shows
        // the upload reached it.
        val path = users.avatarUrl!!.substringAfter("/files/")
        assertNotNull(backend.state().file(path))
    }

    @Test
    fun fullScreenImageOffersShareOnlyWhenShareable() {
        // Each value builds its own activity; the share button is visible exactly when shareable
        // is true.
        for (shareable in listOf(true, false)) {
            val intent = FullScreenImageActivity.newIntent(RuntimeEnvironment.getApplication(), backend.baseUrl() + "files/images/avatar_anna.png", shareable)
            val screen = Robolectric.buildActivity(FullScreenImageActivity::class.java, intent).setup().get()
            assertEquals(shareable, screen.findViewById<View>(R.id.toolbarShare).visibility == View.VISIBLE)
        }
    }

    @Test
    fun pointsOverviewListsTheBookingsByTypeWithTheirSums() {
        signIn("anna@example.com", "anna1234")
        val lemon = launch(LemonActivity::class.java).get()
        koin<LemonNavigator>().navigateToPointsOverview()
        val overview = lemon.screen(TAG_POINTS_OVERVIEW)
        val groups = overview.find<RecyclerView>(R.id.rv_fragment_credit_overview_content)
        // Two group rows, one per booking type.
        waitUntil { groups.childCount == 2 }
        val shown = (0 until 2).map { groups.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.group_title).text.toString() to it.findViewById<TextView>(R.id.group_points).text.toString()
        }
        // The two sums, 100 and -40, add up to the balance of 60 checked in the first test.
        assertEquals(listOf(string(R.string.credit_status_points_booking_type_7) to "100", string(R.string.credit_status_points_booking_type_8) to "-40"), shown)
        // A category opens to its bookings.
        groups.getChildAt(1).findViewById<View>(R.id.group_background).performClick()
        // The opened group's bookings live in a nested RecyclerView inside that same group row.
        val items = groups.getChildAt(1).findViewById<RecyclerView>(R.id.group_items)
        waitUntil { items.childCount == 1 }
        assertEquals("Shop", items.getChildAt(0).findViewById<TextView>(R.id.entry_title).text)
        // Dates are shown as day.month.year.
        assertEquals("20.01.2024", items.getChildAt(0).findViewById<TextView>(R.id.entry_date).text)
        assertFalse(overview.find<View>(R.id.lin_lay_point_detail).visibility == View.GONE)
    }

    @Test
    fun legalPagesFallBackFromCountryAndLanguage() {
        // Ben (Germany) reads English: no German-English privacy page, so the English one.
        signIn("ben@example.com", "ben12345")
        assertEquals("file:///android_asset/privacy-en.html", legalPage(0))
        // Carl (Austria) reads English: the Austrian English terms.
        signIn("carl@example.com", "carl1234")
        assertEquals("file:///android_asset/tac-AT-en.html", legalPage(2))
    }

    @Test
    @Config(qualifiers = "fr")
    fun legalPagesFallBackToTheCountryThenToGerman() {
        // The qualifier sets the device language to French, for which the assertions expect no
        // page of its own.
        signIn("carl@example.com", "carl1234")
        assertEquals("file:///android_asset/tac-AT.html", legalPage(2))
        assertEquals("file:///android_asset/privacy-de.html", legalPage(0))
    }

    @Test
    fun logOutReturnsToTheLoginScreen() {
        signIn("ben@example.com", "ben12345")
        val lemon = launch(LemonActivity::class.java).get()
        koin<LemonNavigator>().navigateToProfile()
        lemon.screen(TAG_PROFILE).find<View>(R.id.profile_logout).performClick()
        // The confirmation popup must be tapped before the logout happens.
        tapPopup(lemon.screen(TAG_PROFILE).find(R.id.root))
        waitUntil { shadowOf(lemon).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        // Logging out also clears the stored user data.
        assertTrue(koin<UserDataProvider>().isEmpty)
    }

    @Test
    fun deletingTheAccountAfterTwoQuestionsRemovesTheUser() {
        signIn("ben@example.com", "ben12345")
        val lemon = launch(LemonActivity::class.java).get()
        koin<LemonNavigator>().navigateToProfile()
        val root = lemon.screen(TAG_PROFILE).find<ViewGroup>(R.id.root)
        lemon.screen(TAG_PROFILE).find<View>(R.id.profile_delete_button).performClick()
        // Deleting asks twice. The first tap leads to a second dialog, recognised by its body
        // text, and only the second tap goes ahead.
        tapPopup(root)
        waitUntil { root.findViewById<TextView>(R.id.dialogBody)?.text?.toString() == string(R.string.settings_delete_profile_body2) }
        tapPopup(root)
        waitUntil { shadowOf(lemon).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        // The same credentials that signed in at the start no longer yield an ok status.
        assertFalse(koin<LoginManager>().doLogin("ben@example.com", "ben12345", deviceRatioString)?.status == "ok")
    }

    @Test
    fun manageContentListsDownloadsBySizeAndDeletesOneAndAll() {
        val lemon = start("ben@example.com", "ben12345")
        koin<LemonNavigator>().navigateToManageContentFragment()
        val manage = lemon.screen(TAG_MANAGE_CONTENT)
        val dialogRoot = lemon.findViewById<ViewGroup>(R.id.dialogRoot)
        manage.find<View>(R.id.profile_load_all_button).performClick()
        // Download all asks first, so the test waits for that popup's title before confirming it.
        waitUntil { popupTitle(lemon) == string(R.string.ask_download_all_title) }
        tapPopup(dialogRoot)
        val list = manage.find<RecyclerView>(R.id.recyclerView)
        // The popup has to be gone and the list filled before the cache is compared with it.
        waitUntil { popupTitle(lemon) == null && list.childCount > 1 }
        val cache = koin<CacheManager>()
        val cached = onIo { cache.cachedAssets() }
        // The adapter holds every cached asset, but a RecyclerView lays out only the rows that
        // fit. The next check therefore cuts the size-sorted list to childCount and compares texts
        // of the form title | info.
        assertEquals(cached.size, list.adapter!!.itemCount)
        // Largest first (the rows that fit on the screen).
        assertEquals(cached.sortedByDescending { it.fileSize }.map { "${it.contentTitle} | ${it.contentInfo}" }.take(list.childCount),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.content_description).text.toString() })

        // A row opens the content's detail, which deletes it after asking.
        list.getChildAt(0).findViewById<View>(R.id.selectable_background).performClick()
        val detail = lemon.screen(TAG_MANAGE_DOWNLOADED_CONTENT)
        val delete = detail.find<View>(R.id.content_detail_delete_button)
        waitUntil { delete.hasOnClickListeners() }
        delete.performClick()
        tapPopup(dialogRoot)
        waitUntil { lemon.supportFragmentManager.findFragmentByTag(TAG_MANAGE_DOWNLOADED_CONTENT) == null }
        waitUntil { list.adapter!!.itemCount == cached.size - 1 }
        // The first row was the largest asset, so the largest in the earlier snapshot must no
        // longer be cached; a missing fileSize counts as 0.
        assertFalse(onIo { cache.isCached(cached.maxByOrNull { it.fileSize ?: 0 }!!) })

        // Delete all, after asking.
        manage.find<View>(R.id.profile_delete_all_button).performClick()
        // Delete all also asks first; confirming empties both the list and the cache.
        tapPopup(dialogRoot)
        waitUntil { list.adapter!!.itemCount == 0 }
        assertTrue(onIo { cache.cachedAssets() }.isEmpty())
    }

    /** The page the legal screen shows on this tab for the signed-in user. */
    private fun legalPage(tab: Int): String {
        // A fresh launch per call lets the legal tests sign in as someone else between calls.
        val lemon = launch(LemonActivity::class.java).get()
        koin<LemonNavigator>().navigateToLegalFragment(tab)
        val legal = lemon.screen(TAG_LEGAL)
        val pager = legal.find<ViewPager>(R.id.viewPager)
        var url: String? = null
        waitUntil {
            // Accepts the first resumed child fragment with a view, and only while the pager's
            // current item is the requested tab. Its WebView's last loaded URL is the result.
            val page = legal.childFragmentManager.fragments.firstOrNull { it.isResumed && it.view != null && pager.currentItem == tab }
            url = page?.view?.findViewById<WebView>(R.id.webview)?.let { shadowOf(it).lastLoadedUrl }
            url != null
        }
        return url!!
    }
}
