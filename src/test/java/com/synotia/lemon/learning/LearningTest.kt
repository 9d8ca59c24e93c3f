/*
 * Shared base for the learning-screen tests. startSignedIn signs in, lets the splash sync, and
 * starts the main activity, storing its controller in main for later navigation. The other helpers
 * open contents, fragments and activities, find and click views, and switch connectivity off and
 * on. Database and network work goes through off, which runs it on a thread of its own while the
 * test thread keeps polling with waitUntil. Most helpers wait for their view or state instead of
 * assuming it is ready, and results are checked through the database, Koin-resolved managers or
 * Robolectric shadows.
 */
package com.synotia.lemon.learning

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.synotia.lemon.AppTest
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.content.ContentDownloader
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.AppDatabase
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.splash.SplashActivity
import com.synotia.lemon.training.TrainingActivity
import com.synotia.lemon.training.TrainingManager
import com.synotia.lemon.training.question.AnswerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The learning screens run in the app as a signed-in user sees them: the user signs in, the
 * content is synced, and LemonActivity shows the home overview.
 */
abstract class LearningTest : AppTest() {

    /**
     * Both getters call koin() on every access rather than keeping a value.
     */
    protected val db: AppDatabase get() = koin()
    protected val navigator: LemonNavigator get() = koin()

    /**
     * Set only by startSignedIn, and TrainingTest's openTraining starts activities from it, so
     * startSignedIn must run first.
     */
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
        // Fails early if the splash sends the signed-in user anywhere but the main screen.
        assertEquals(LemonActivity::class.java.name, intent.component?.className)
        // Runs after the splash's sign-in and sync but before the main activity is created, so its
        // changes come after that sync and are in place when the first screen loads.
        off(before)
        // The main activity is launched with the splash's own intent, so any extras the splash set
        // reach it as well.
        main = launch(LemonActivity::class.java, intent)
        return main.get()
    }

    protected fun string(id: Int, vararg args: Any): String = RuntimeEnvironment.getApplication().getString(id, *args)

    protected fun asset(id: Int): Asset = off { db.assetDao().get(id) }

    /** Stores the content's file as a download does. */
    protected fun download(asset: Asset) {
        var done = false
        // Only the first callback marks completion; a failure throws from its callback, and the
        // last two callbacks are ignored.
        koin<LemonDownloadManager>().getContentOrDownload(asset, true, { done = true }, { throw AssertionError("download failed", it) }, {}, { _, _ -> })
        waitUntil { done }
    }

    /**
     * Runs the suspending call in runBlocking on a separate thread, so the main looper stays free
     * meanwhile; the last argument is always 0 here.
     */
    protected fun logProgress(contentId: Int, progress: Double, finished: Boolean) =
        off { runBlocking { koin<ContentManager>().logContentProgress(contentId, progress, finished, 0) } }

    /** Opens the content by its type, as the detail screen does. */
    protected fun show(assetId: Int) = koin<ContentManager>().showContent(asset(assetId))

    /**
     * True as soon as any content-finished row exists for the asset.
     */
    protected fun finished(assetId: Int) = off { db.contentFinishedDao().getEntryForAssetId(assetId) } != null

    /** The WBT's page has loaded: the app hands it its start value, and the page takes it. */
    protected fun handStartValue(web: WebView) {
        // Replays the page-finished callback by hand with the last loaded URL, since Robolectric's
        // WebView does not load pages itself; the app then evaluates its start-value script.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        waitUntil { shadowOf(web).lastEvaluatedJavascript?.contains("lemon_setStartvalue") == true }
        // Passing null plays the page's answer to that script.
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue(null)
    }

    protected fun startButton(training: ActivityController<TrainingActivity>): Button {
        // Both the shown button and the START state are awaited, so a click cannot land before the
        // training is ready to begin.
        waitUntil { training.get().findViewById<Button>(R.id.rightButton)?.isShown == true && koin<TrainingManager>().trainingState.value?.name == "START" }
        return training.get().findViewById(R.id.rightButton)
    }

    /** Picks the answers with these texts for the current question and goes on. */
    protected fun answer(training: ActivityController<TrainingActivity>, vararg texts: String) {
        val decor = training.get().window.decorView
        // Waits for every text before clicking, so no answer is picked on a half-built question;
        // when several answers share a text, only the first one is clicked.
        waitUntil { texts.all { text -> views<AnswerView>(decor).any { it.text() == text } } }
        texts.forEach { text -> views<AnswerView>(decor).first { it.text() == text }.performClick() }
        decor.findViewById<Button>(R.id.btn_question_next).performClick()
    }

    /** The activity the given one starts next, running. */
    protected fun <T : Activity> next(activity: Activity, type: Class<T>): ActivityController<T> {
        // Fails when the activity started something other than the expected type.
        val intent = awaitStarted(activity)
        assertEquals(type.name, intent.component?.className)
        return launch(type, intent)
    }

    /** Syncs courses, contents and seminars as the start does (the offline queue is sent first). */
    protected fun sync() {
        // A null result from the sync fails the test.
        assertNotNull(off { koin<ContentDownloader>().updateContent() })
    }

    /** Runs the block on a thread of its own (database and network), the main looper running meanwhile. */
    protected fun <T> off(block: () -> T): T {
        var result: Result<T>? = null
        // runCatching keeps the block's exception, so getOrThrow rethrows it on the test thread,
        // where it fails the test.
        val thread = Thread { result = runCatching(block) }.apply { start() }
        waitUntil(60000) { !thread.isAlive }
        return result!!.getOrThrow()
    }

    /** The fragment of the given tag once the navigator has shown it. */
    protected fun <T : Fragment> awaitFragment(activity: LemonActivity, tag: String, which: (Fragment) -> Boolean = { true }): T {
        var fragment: Fragment? = null
        waitUntil {
            // A fragment counts only once it is resumed and has its view, so callers can use
            // requireView at once; which lets the caller wait for a particular instance under the
            // tag.
            activity.supportFragmentManager.findFragmentByTag(tag)?.takeIf { it.isResumed && it.view != null && which(it) }?.also { fragment = it } != null
        }
        // The cast is unchecked, so a wrong T shows up only where the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return fragment as T
    }

    protected inline fun <reified T : View> views(root: View): List<T> = allViews(root).filterIsInstance<T>()

    /**
     * Depth-first with each root before its children, so a parent always precedes its descendants
     * in the list.
     */
    protected fun allViews(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { allViews(root.getChildAt(it)) } else emptyList()

    /** Clicks the shown button with this text (the newest popup's, when several show it). */
    protected fun click(root: View, @StringRes text: Int) {
        var button: Button? = null
        // The text match ignores case.
        waitUntil { views<Button>(root).lastOrNull { it.isShown && it.text.toString().equals(string(text), true) }?.also { button = it } != null }
        button!!.performClick()
    }

    protected fun shows(root: View, text: String): Boolean =
        views<android.widget.TextView>(root).any { it.isShown && it.text.toString().contains(text) }

    protected fun setOnline(online: Boolean) {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val shadow = shadowOf(connectivity)
        if (!online) {
            // The Elvis operator keeps the saved network when going offline twice, so a later
            // setOnline(true) still restores it.
            mmNetworkInfo = connectivity.activeNetworkInfo ?: mmNetworkInfo
            shadow.setActiveNetworkInfo(null)
        } else {
            // Restores the network info saved by the last offline call.
            shadow.setActiveNetworkInfo(mmNetworkInfo)
        }
    }

    /**
     * Held per test instance, so each test starts with no saved network.
     */
    private var mmNetworkInfo: android.net.NetworkInfo? = null
}
