/*
 * Adds what whole-screen tests need to AppTest: a start through the splash screen, waits for
 * fragments by their navigator tag, and answers to the camera and to popups. Every wait goes
 * through waitUntil, so the looper keeps running while the app loads.
 */
package com.synotia.lemon

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.synotia.lemon.splash.SplashActivity
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Helpers for tests that drive the screens of the running app through its navigator and views.
 */
abstract class ScreenTest : AppTest() {

    /**
     * FileProvider keeps its roots per authority for the whole process; each test has its own
     * files directory, so the roots of an earlier test are dropped.
     */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Signs in and starts the app from its launcher: splash, content sync, then the main screen. */
    protected fun start(email: String, password: String): LemonActivity {
        signIn(email, password)
        val splash = launch(SplashActivity::class.java).get()
        // The main screen is launched with the very intent the splash screen started, so it gets
        // the same extras.
        return launch(LemonActivity::class.java, awaitStarted(splash)).get()
    }

    /** The shown fragment with this navigator tag, once its view exists. */
    protected fun LemonActivity.screen(tag: String): Fragment {
        var found: Fragment? = null
        // A fragment still being removed, or one without a view, does not count, so a screen on
        // its way out is never returned.
        waitUntil { supportFragmentManager.findFragmentByTag(tag)?.takeIf { it.isResumed && !it.isRemoving && it.view != null }?.also { found = it } != null }
        return found!!
    }

    /** Back, until the screen with this tag is gone. */
    protected fun LemonActivity.back(tag: String) {
        onBackPressed()
        // Waits until the fragment is gone from the manager, not just hidden.
        waitUntil { supportFragmentManager.findFragmentByTag(tag) == null }
    }

    protected fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

    /**
     * Answers the camera that the photo button (with its "take a photo" choice) starts: a picture of this size is
     * written to the file the app named, as a camera would.
     */
    protected fun LemonActivity.takePhoto(button: View, width: Int, height: Int) {
        // Both grants are set before the click, so they hold when the button's handler runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        button.performClick()
        // Item 0 of the newest alert dialog is taken to be the take-a-photo choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(0)
        val capture = shadowOf(this).nextStartedActivityForResult
        // The newest file in the pictures directory is taken as the one the app named, and a width
        // by height JPEG at quality 90 is written into it.
        getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.maxByOrNull { it.lastModified() }!!
            .outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Passing the captured request intent lets the shadow match the request code the app used.
        shadowOf(this).receiveResult(capture.intent, Activity.RESULT_OK, null)
    }

    /** Taps the primary button of the popup shown in root. */
    protected fun tapPopup(root: ViewGroup) {
        // Either button style counts; the first one present and shown is tapped.
        listOf(R.id.dialogPositiveBtn, R.id.dialogPositiveBtnSecondaryStyle)
            .map { root.findViewById<View>(it) }.first { it != null && it.isShown }.performClick()
    }
}
