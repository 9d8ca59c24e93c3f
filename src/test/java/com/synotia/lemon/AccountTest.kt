/*
 * Both tests run against the backend replacement. The first logs two users out through
 * LogoutHandler, once without and once with account deletion; the second checks what form the
 * password takes in the preferences file.
 */
package com.synotia.lemon

import com.synotia.lemon.login.CredentialSafe
import com.synotia.lemon.login.LoginActivity
import com.synotia.lemon.login.LoginManager
import com.synotia.lemon.login.LogoutHandler
import com.synotia.lemon.network.apis.isSuccessful
import com.synotia.lemon.user.UserDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Jobs 7 and 8: logout and account deletion, and the stored credentials. */
class AccountTest : AppTest() {

    @Test
    fun logoutForgetsTheUserAndDeletingTheAccountEndsIt() {
        signIn("anna@example.com", "anna1234")
        val main = launch(LemonActivity::class.java).get()
        // The logout runs as a coroutine on the main dispatcher; awaitStarted drives the main
        // looper until the coroutine has started the login screen.
        GlobalScope.launch(Dispatchers.Main) { koin<LogoutHandler>().doLogoutAndLogin(main, deleteAccount = false) }
        assertEquals(LoginActivity::class.java.name, awaitStarted(main).component!!.className)
        assertTrue(koin<UserDataProvider>().isEmpty())

        signIn("ben@example.com", "ben12345")
        val other = launch(LemonActivity::class.java).get()
        GlobalScope.launch(Dispatchers.Main) { koin<LogoutHandler>().doLogoutAndLogin(other, deleteAccount = true) }
        awaitStarted(other)
        // With the account deleted, the backend refuses the same credentials.
        assertFalse(koin<LoginManager>().doLogin("ben@example.com", "ben12345", "1.78").isSuccessful())
    }

    @Test
    fun passwordIsStoredEncryptedAndReadBackAfterARestart() {
        val app = RuntimeEnvironment.getApplication()
        koin<UserDataProvider>().password = "secret-1"
        // Reads the raw preferences entry the provider wrote, bypassing the credential safe.
        val stored = app.getSharedPreferences("user_data", 0).getString("password", null)!!
        assertFalse(stored.contains("secret-1"))
        // A new provider over the same file, as after a restart, still decrypts the value.
        assertEquals("secret-1", UserDataProvider(app, koin<CredentialSafe>()).password)
    }
}
