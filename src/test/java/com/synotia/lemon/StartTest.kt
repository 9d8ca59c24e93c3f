/*
 * Checks where the splash screen leads on start: with a stored user whose login succeeds, with one
 * whose login fails, after being sent to the background mid-login, and with no user at all. Each
 * case launches SplashActivity, awaits the activity it starts and compares that intent's component
 * class name.
 */
package com.synotia.lemon

import android.widget.TextView
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.login.LoginActivity
import com.synotia.lemon.splash.SplashActivity
import com.synotia.lemon.user.UserDataProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 1 and 3: the start with a stored user, with a refused one, and as a guest. */
class StartTest : AppTest() {

    @Test
    fun storedUserReachesTheMainScreenAndARefusedOneTheLoginScreen() {
        signIn("anna@example.com", "anna1234")
        assertEquals(LemonActivity::class.java.name, awaitStarted(launch(SplashActivity::class.java).get()).component!!.className)

        // Changing the stored password makes the next login fail, so the same splash start must
        // now lead to LoginActivity instead of LemonActivity.
        koin<UserDataProvider>().password = "no longer valid"
        assertEquals(LoginActivity::class.java.name, awaitStarted(launch(SplashActivity::class.java).get()).component!!.className)
    }

    @Test
    fun aSplashSentToTheBackgroundDuringTheLoginStillReachesTheMainScreen() {
        signIn("anna@example.com", "anna1234")
        // The splash is paused and stopped before the login has finished; the intent it still
        // starts must be the main screen's.
        val splash = launch(SplashActivity::class.java).pause().stop()
        assertEquals(LemonActivity::class.java.name, awaitStarted(splash.get()).component!!.className)
    }

    @Test
    fun withoutUserTheGuestIsSignedInAndOfferedTheLogin() {
        // No signIn here, so the splash runs without a stored user; afterwards the default user
        // must be the current one.
        val next = awaitStarted(launch(SplashActivity::class.java).get())
        assertTrue(koin<DefaultLogin>().currentUserIsDefaultUser)

        // LemonActivity is launched with the intent the splash started, so the main screen starts
        // as it would after the splash.
        val main = launch(LemonActivity::class.java, next).get()
        // The info popup appears asynchronously, so its title is polled for before it is compared.
        waitUntil { popupTitle(main) != null }
        assertEquals(string(R.string.default_login_info_dialog_title), popupTitle(main))
        assertEquals(string(R.string.public_user_login_button), main.findViewById<TextView>(R.id.toolbarUserName).text.toString())
    }
}
