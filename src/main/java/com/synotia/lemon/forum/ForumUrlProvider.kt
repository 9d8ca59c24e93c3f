/*
 * Builds the forum address by filling the forumUrl string resource with the system user name, the
 * encoded user name and e-mail, the account id, a random number and the device language.
 */
package com.synotia.lemon.forum

import android.content.Context
import com.synotia.lemon.R
import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.user.UserDataProvider
import java.net.URLEncoder
import java.security.SecureRandom
import java.util.Locale
import kotlin.math.abs

class ForumUrlProvider(
    private val context: Context,
    private val networkConfig: BackendConfig,
    private val userDataProvider: UserDataProvider
) {

    private val random = SecureRandom()

    fun urlWithToken(): String {
        return context.getString(
            R.string.forumUrl,
            networkConfig.systemUserName,
            userName(),
            userDataProvider.accountId,
            abs(random.nextLong()).toString(),
            email(),
            language()
        )
    }

    /**
     * URLEncoder uses form encoding, so a space in the name becomes a plus sign, not %20.
     */
    private fun userName(): String = URLEncoder.encode(userDataProvider.fullName, "UTF-8")

    private fun email(): String = URLEncoder.encode(userDataProvider.eMail, "UTF-8")

    private fun language() = Locale.getDefault().language
}
