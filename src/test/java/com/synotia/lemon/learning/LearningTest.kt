package com.synotia.lemon.learning

import com.synotia.lemon.AppTest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.content.ContentDownloader
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.login.LoginManager
import com.synotia.lemon.login.deviceRatioString
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.AppDatabase
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.splash.SplashActivity
import kotlinx.coroutines.runBlocking
import lemonbackend.LemonBackend
import lemonkeystore.AndroidKeyStoreProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The learning screens run in the app as a signed-in user sees them: the user signs in, the
 * content is synced, and LemonActivity shows the home overview.
 */
@RunWith(RobolectricTestRunner::class)
abstract class LearningTest {

    protected lateinit var backend: LemonBackend

    /** The backend replacement on the port the app's base URL names (free once another run ends). */
    @Before
    fun startBackend() {
        AndroidKeyStoreProvider.install()
        backend = AppTest.startBackendOnItsPort()
    }

    @After
    fun stopBackend() = backend.stop()

    protected inline fun <reified T : Any> koin(): T = StandAloneContext.koinContext.get()

    protected fun string(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    /** Runs the main looper until the condition holds; work on IO runs on real threads meanwhile. */
    protected fun waitUntil(timeoutMs: Long = 60000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }

    /** Signs in as the login screen does and keeps the user. */
    protected fun signIn(email: String, password: String) {
        koin<LoginManager>().doLogin(email, password, deviceRatioString)
    }

    protected fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent ?: Intent(RuntimeEnvironment.getApplication(), type)).setup()

    /** The intent the activity starts next. */
    protected fun awaitStarted(activity: Activity): Intent {
        var next: Intent? = null
        waitUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    protected val db: AppDatabase get() = koin()
    protected val navigator: LemonNavigator get() = koin()

    protected lateinit var main: ActivityController<LemonActivity>

    /**
     * The app's start with a stored user (Anna by default): the splash screen signs in and syncs
     * the content, then `before` runs (off the main thread) and the main screen the splash asks
     * for comes up.
     */
    protected fun startSignedIn(
        email: String = "anna@example.com",
        password: String = "anna1234",
        before: () -> Unit = {}
    ): LemonActivity {
        off { signIn(email, password) }
        val splash = launch(SplashActivity::class.java).get()
        val intent = awaitStarted(splash)
        assertEquals(LemonActivity::class.java.name, intent.component?.className)
        off(before)
        main = launch(LemonActivity::class.java, intent)
        return main.get()
    }

    protected fun string(id: Int, vararg args: Any): String = RuntimeEnvironment.getApplication().getString(id, *args)

    protected fun asset(id: Int): Asset = off { db.assetDao().get(id) }

    /** Stores the content's file as a download does. */
    protected fun download(asset: Asset) {
        var done = false
        koin<LemonDownloadManager>().getContentOrDownload(asset, true, { done = true }, { throw AssertionError("download failed", it) }, {}, { _, _ -> })
        waitUntil { done }
    }

    protected fun logProgress(contentId: Int, progress: Double, finished: Boolean) =
        off { runBlocking { koin<ContentManager>().logContentProgress(contentId, progress, finished, 0) } }

    /** The activity the given one starts next, running. */
    protected fun <T : Activity> next(activity: Activity, type: Class<T>): ActivityController<T> {
        val intent = awaitStarted(activity)
        assertEquals(type.name, intent.component?.className)
        return launch(type, intent)
    }

    /** Syncs courses, contents and seminars as the start does (the offline queue is sent first). */
    protected fun sync() {
        assertNotNull(off { koin<ContentDownloader>().updateContent() })
    }

    /** Runs the block on a thread of its own (database and network), the main looper running meanwhile. */
    protected fun <T> off(block: () -> T): T {
        var result: Result<T>? = null
        val thread = Thread { result = runCatching(block) }.apply { start() }
        waitUntil(60000) { !thread.isAlive }
        return result!!.getOrThrow()
    }

    /** The fragment of the given tag once the navigator has shown it. */
    protected fun <T : Fragment> awaitFragment(activity: LemonActivity, tag: String, which: (Fragment) -> Boolean = { true }): T {
        var fragment: Fragment? = null
        waitUntil {
            activity.supportFragmentManager.findFragmentByTag(tag)?.takeIf { it.isResumed && it.view != null && which(it) }?.also { fragment = it } != null
        }
        @Suppress("UNCHECKED_CAST")
        return fragment as T
    }

    protected inline fun <reified T : View> views(root: View): List<T> = allViews(root).filterIsInstance<T>()

    protected fun allViews(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { allViews(root.getChildAt(it)) } else emptyList()

    /** Clicks the shown button with this text (the newest popup's, when several show it). */
    protected fun click(root: View, @StringRes text: Int) {
        var button: Button? = null
        waitUntil { views<Button>(root).lastOrNull { it.isShown && it.text.toString().equals(string(text), true) }?.also { button = it } != null }
        button!!.performClick()
    }

    protected fun shows(root: View, text: String): Boolean =
        views<android.widget.TextView>(root).any { it.isShown && it.text.toString().contains(text) }

    protected fun setOnline(online: Boolean) {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val shadow = shadowOf(connectivity)
        if (!online) {
            mmNetworkInfo = connectivity.activeNetworkInfo ?: mmNetworkInfo
            shadow.setActiveNetworkInfo(null)
        } else {
            shadow.setActiveNetworkInfo(mmNetworkInfo)
        }
    }

    private var mmNetworkInfo: android.net.NetworkInfo? = null
}
