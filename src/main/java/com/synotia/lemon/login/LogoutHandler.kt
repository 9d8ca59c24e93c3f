/*
 * Runs the sign-out sequence in a fixed order: the server call and the wipe of stored contents run
 * on the IO dispatcher, then the user data and extra user config are cleared on the caller's
 * dispatcher, and the login screen replaces the whole task.
 */
package com.synotia.lemon.login

import android.app.Activity
import android.content.Intent
import com.synotia.lemon.config.AdditionalUserConfig
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.DbCleaner
import com.synotia.lemon.user.UserDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Ends the session (or deletes the account), forgets the user and the stored contents, and opens
 * the login screen in place of the app's screens.
 */
class LogoutHandler(
    private val networkManager: NetworkManager,
    private val userDataProvider: UserDataProvider,
    private val additionalUserConfig: AdditionalUserConfig,
    private val dbCleaner: DbCleaner
) {

    suspend fun doLogoutAndLogin(activity: Activity, deleteAccount: Boolean) {
        withContext(Dispatchers.IO) {
            // The server call comes before the local wipe; if it throws, withContext rethrows and
            // none of the later steps run.
            if (deleteAccount) networkManager.deleteAccount() else networkManager.logout()
            dbCleaner.deleteContentData()
        }
        userDataProvider.clear()
        additionalUserConfig.clear()
        // NEW_TASK with CLEAR_TASK drops every activity of the task, so back cannot return to
        // signed-out screens.
        activity.startActivity(
            Intent(activity, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()
    }
}
