/*
 * Drives the app from its launcher intent through up to eight screens against the backend
 * replacement and saves each screen as a PNG. The start method installs the key store provider and
 * starts the backend. It then loops: it builds the activity the current intent names, lets
 * runUntilNextScreen run the main looper until that activity starts another one, draws the
 * activity with writePng, and follows the started intent. The backend is stopped in finally,
 * whether or not a screen fails.
 */
package com.synotia.lemon

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.synotia.lemon.splash.SplashActivity
import java.io.File
import lemonkeystore.AndroidKeyStoreProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Not a test: the start command (README) runs it by name. It starts the backend replacement, does
 * what the device does for the app (launcher intent, main looper, starting the activities the app
 * asks for) and writes a PNG of each screen that comes up to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartLauncher {

    @Test
    fun start() {
        AndroidKeyStoreProvider.install()
        val backend = AppTest.startBackendOnItsPort()
        val screens = File("target/screens").apply { mkdirs() }
        try {
            var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
            var number = 1
            // The loop ends when an activity starts nothing within 10 s (a null intent) or after
            // the eighth screen, so screens that keep starting each other still stop.
            while (intent != null && number <= 8) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                val activity = Robolectric.buildActivity(type, intent).setup().get()
                // The screenshot below is taken after this wait, so it shows the screen as it
                // stood when it started the next one, or after 10 s.
                intent = runUntilNextScreen(activity)
                // The number is zero-padded to two digits, e.g. 01-SplashActivity.png, so the
                // files sort in the order the screens appeared.
                val file = File(screens, String.format("%02d-%s.png", number++, type.simpleName))
                writePng(activity, file)
                println("screen: $file")
            }
        } finally {
            backend.stop()
        }
    }

    /** Runs the main looper until the activity starts another one, or for 10 s. */
    private fun runUntilNextScreen(activity: Activity): Intent? {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // Robolectric's nextStartedActivity takes the intent out of its queue, so each started
            // activity is returned once.
            shadowOf(activity).nextStartedActivity?.let { return it }
            // The pause between idles gives background work time to post its results to the main
            // looper before it is idled again.
            Thread.sleep(50)
        }
        return null
    }

    private fun writePng(activity: Activity, file: File) {
        val view = activity.window.decorView
        // An activity whose view is not laid out has width or height 0, which createBitmap
        // rejects, so each side is at least 1.
        val bitmap = Bitmap.createBitmap(Math.max(view.width, 1), Math.max(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality value 100 has no effect on the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
