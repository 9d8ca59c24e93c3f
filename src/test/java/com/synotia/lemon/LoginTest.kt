/*
 * Drives the login activity through its views against the backend replacement. It covers login
 * with right and wrong passwords, the forgotten-password mail, the forced password change, and the
 * register and terms links.
 */
package com.synotia.lemon

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.synotia.lemon.login.LoginActivity
import com.synotia.lemon.login.LoginManager
import com.synotia.lemon.network.apis.isSuccessful
import com.synotia.lemon.profile.LegalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 2, 4, 5 and 6 on the login screen. */
class LoginTest : AppTest() {

    /**
     * Fills both fields and taps login, then returns the activity so the test can wait on what it
     * starts or shows.
     */
    private fun loginWith(email: String, password: String): LoginActivity =
        launch(LoginActivity::class.java).get().apply {
            findViewById<EditText>(R.id.userMail).setText(email)
            findViewById<EditText>(R.id.password).setText(password)
            findViewById<View>(R.id.loginButton).performClick()
        }

    @Test
    fun rightPasswordOpensTheMainScreenAndAWrongOneTheLoginBadPopup() {
        assertEquals(LemonActivity::class.java.name, awaitStarted(loginWith("anna@example.com", "anna1234")).component!!.className)

        val screen = loginWith("anna@example.com", "wrong")
        // The wrong login is answered off the main thread, so the popup appears only after some
        // looper steps.
        waitUntil { popupTitle(screen) != null }
        assertEquals(string(R.string.alert_login_bad_title), popupTitle(screen))
    }

    @Test
    fun forgottenPasswordFailsAtOnceWithoutEMailAndIsMailedOtherwise() {
        val screen = launch(LoginActivity::class.java).get()
        screen.findViewById<View>(R.id.password_forgotten_button).performClick()
        // No waiting here: with an empty e-mail field the failure popup is already shown after the
        // click.
        assertEquals(string(R.string.login_password_forgot_failed_title), popupTitle(screen))

        // Removing the first popup means popupTitle sees only the one the second tap brings.
        screen.findViewById<ViewGroup>(R.id.dialogRoot).removeAllViews()
        screen.findViewById<EditText>(R.id.userMail).setText("ben@example.com")
        screen.findViewById<View>(R.id.password_forgotten_button).performClick()
        waitUntil { popupTitle(screen) == string(R.string.login_password_forgot_success_title) }
        // Exactly one mail must have gone out through the backend's outbox.
        assertEquals(1, backend.state().outbox().size)
    }

    @Test
    fun mustChangePasswordLeadsThroughTheChangeDialog() {
        val screen = loginWith("carl@example.com", "carl1234")
        // For this account, login ends in the change-password popup rather than the main screen.
        waitUntil { popupTitle(screen) == string(R.string.password_change_title) }
        val root = screen.findViewById<ViewGroup>(R.id.dialogRoot)
        root.findViewById<EditText>(R.id.old_password).setText("carl1234")
        root.findViewById<EditText>(R.id.new_password1).setText("Lemon2024x")
        root.findViewById<EditText>(R.id.new_password2).setText("Lemon2024x")
        root.findViewById<View>(R.id.dialogPositiveBtn).performClick()

        waitUntil { popupTitle(screen) == string(R.string.alert_change_password_success_title) }
        // The new password must now be accepted by a direct login.
        assertTrue(koin<LoginManager>().doLogin("carl@example.com", "Lemon2024x", "1.78").isSuccessful())
    }

    @Test
    fun registerOpensTheRegisterPageAndTermsTheLegalScreen() {
        val screen = launch(LoginActivity::class.java).get()
        screen.findViewById<View>(R.id.register_button).performClick()
        // The URL comes through the same KEY_WEB_URL extra that createWebViewActivityIntent sets.
        assertEquals(string(R.string.registerUrl), shadowOf(screen).nextStartedActivity.getStringExtra("KEY_WEB_URL"))

        screen.findViewById<View>(R.id.terms_button).performClick()
        assertEquals(LegalActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
