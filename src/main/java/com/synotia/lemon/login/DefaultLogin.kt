/*
 * Fills in preset credentials from string resources when no e-mail is stored, and reports whether
 * the current user is that preset account.
 */
package com.synotia.lemon.login

import android.content.Context
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.user.DeviceUUIDManager
import com.synotia.lemon.user.UserDataProvider

class DefaultLogin(
    context: Context,
    private val config: ClientConfig,
    private val userDataProvider: UserDataProvider,
    private val deviceUUIDManager: DeviceUUIDManager
) {
    fun isEnabled() = config.hasDefaultLogin
    internal val defaultUsername = context.getString(R.string.defaultLoginUserName)
    internal val defaultPassword = context.getString(R.string.defaultLoginPassword)
    internal val registerUrl = context.getString(R.string.registerUrl)
    /**
     * This is recomputed on each read, so it follows later changes to the stored e-mail.
     */
    val currentUserIsDefaultUser: Boolean get() {
        return userDataProvider.eMail == defaultUsername
    }

    fun doDefaultLogin() {
        // A non-blank e-mail means a user is already set, so that user's credentials are kept.
        if (userDataProvider.eMail.isNotBlank())
            return

        userDataProvider.eMail = defaultUsername
        userDataProvider.password = defaultPassword
        userDataProvider.uuid = deviceUUIDManager.uuid
    }
}
