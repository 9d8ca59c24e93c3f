/*
 * Each test gets a freshly installed keystore provider and its own backend on the fixed port,
 * stopped after the test. The helpers below drive the app from the test thread. waitUntil steps
 * the main looper and sleeps so background work can finish, onIo blocks for database work, and the
 * popup helpers look inside the dialogRoot view where the app draws its dialogs.
 */
package com.synotia.lemon

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonArray
import com.synotia.lemon.login.LoginManager
import com.synotia.lemon.login.deviceRatioString
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import lemonbackend.LemonBackend
import lemonkeystore.AndroidKeyStoreProvider
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The app as it runs: ApplicationBase with its Koin graph, the backend replacement on the port
 * R.string.networkBaseUrl names, and the keystore stand-in. Coroutines on IO run on real threads,
 * so the tests run the main looper until what they wait for has happened.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    protected lateinit var backend: LemonBackend

    @Before
    fun startBackend() {
        // Installed before the backend starts and before any test code reaches the credential
        // safe, so encryption has a keystore to use.
        AndroidKeyStoreProvider.install()
        backend = startBackendOnItsPort()
    }

    @After
    fun stopBackend() = backend.stop()

    companion object {
        /** The app's base URL names the port; another run on this machine may hold it for a while. */
        fun startBackendOnItsPort(): LemonBackend {
            // 180000 ms means retries every 500 ms go on for three minutes. Only BindException is
            // retried; any other failure ends the test at once.
            val end = System.currentTimeMillis() + 180000
            while (true) {
                try {
                    return LemonBackend.start(LemonBackend.DEFAULT_PORT)
                } catch (e: java.net.BindException) {
                    if (System.currentTimeMillis() > end) throw e
                    Thread.sleep(500)
                }
            }
        }
    }

    /**
     * Resolves T from the global standalone Koin context, the same graph the app uses.
     */
    protected inline fun <reified T : Any> koin(): T = StandAloneContext.koinContext.get()

    protected fun string(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    /** Runs the main looper (delayed tasks too) until condition holds. */
    protected fun waitUntil(timeoutMs: Long = 20000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            // idleFor moves the looper clock 100 ms so delayed tasks run, and the sleep gives the
            // IO threads real time. With the default 20000 ms the loop gives up after about 20 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }

    /** Signs in as the app does and keeps the user, as a previous session would have. */
    protected fun signIn(email: String, password: String) {
        koin<LoginManager>().doLogin(email, password, deviceRatioString)
    }

    /**
     * setup() takes the activity through create, start, resume and visible. Without an intent, one
     * aimed at the type itself is used.
     */
    protected fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent ?: Intent(RuntimeEnvironment.getApplication(), type)).setup()

    /** Waits for the activity to start another one and gives that intent. */
    protected fun awaitStarted(activity: Activity): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so a second call waits for a later
        // start.
        waitUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** Loads courses, contents, news and seminars of the signed-in user into the database. */
    protected fun syncContent() {
        onIo { koin<com.synotia.lemon.content.ContentDownloader>().updateContent() }
    }

    /** Room refuses the main thread; this runs block on IO and waits for it. */
    protected fun <T> onIo(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** Clicks the first shown view of these ids inside the activity's popup root. */
    protected fun clickInPopup(activity: Activity, vararg ids: Int) {
        val root = activity.findViewById<ViewGroup>(R.id.dialogRoot)
        // Ids are tried in the given order; if none is present and shown, first throws
        // NoSuchElementException.
        ids.map { root.findViewById<View>(it) }.first { it != null && it.isShown }.performClick()
    }

    /** The title of the popup shown in the activity's dialogRoot, or null. */
    protected fun popupTitle(activity: Activity): String? =
        activity.findViewById<View>(R.id.dialogRoot)?.findViewById<TextView>(R.id.dialogTitle)?.text?.toString()

    /** The rows the backend replacement stored for users in this table (e.g. "supportEntries"). */
    protected fun rows(table: String): JsonArray = backend.state().storedRows(table)
}
