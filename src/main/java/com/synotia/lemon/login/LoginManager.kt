package com.synotia.lemon.login

import com.synotia.lemon.BuildConfig
import com.synotia.lemon.config.AdditionalUserConfig
import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.network.apis.LemonApi
import com.synotia.lemon.network.apis.LoginAnswer
import com.synotia.lemon.network.apis.isSuccessful
import com.synotia.lemon.user.DeviceUUIDManager
import com.synotia.lemon.user.MandantDataProvider
import com.synotia.lemon.user.UserDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The account calls to the server: login (the answer's user, settings and client files are
 * stored), new password by mail and password change. It calls LemonApi itself, because
 * NetworkManager logs in again through it when the session cookie has expired.
 */
class LoginManager(
    private val lemonApi: LemonApi,
    private val backendConfig: BackendConfig,
    private val userDataProvider: UserDataProvider,
    private val additionalUserConfig: AdditionalUserConfig,
    private val mandantDataProvider: MandantDataProvider,
    private val deviceUUIDManager: DeviceUUIDManager
) {

    /**
     * The answer of the last login made through this manager, null before the first one.
     */
    var lastLoginAnswer: LoginAnswer? = null
        private set

    /**
     * Blocking. Logs in and, on success, stores the user with this e-mail and password. Null when
     * the server cannot be reached or does not answer.
     */
    fun doLogin(email: String, password: String, deviceRatio: String): LoginAnswer? {
        val udid = userDataProvider.getUuid() ?: deviceUUIDManager.uuid.also { userDataProvider.setUuid(it) }
        val answer = try {
            lemonApi.login(backendConfig.systemUserName, udid, email, password, deviceRatio, BuildConfig.VERSION_CODE)
                .execute().body()
        } catch (e: Exception) {
            Timber.e(e, "----- login failed")
            null
        }
        if (answer.isSuccessful()) {
            answer!!.let { store(it, email, password) }
        }
        lastLoginAnswer = answer
        return answer
    }

    private fun store(answer: LoginAnswer, email: String, password: String) {
        userDataProvider.setEMail(email)
        userDataProvider.setPassword(password)
        answer.accountId?.let { userDataProvider.setAccountId(it) }
        userDataProvider.setFirstName(answer.firstName ?: "")
        userDataProvider.setLastName(answer.lastName ?: "")
        userDataProvider.setAvatarUrl(answer.avatarUrl)
        userDataProvider.setPoints(answer.points ?: 0)
        userDataProvider.setPointsForRating(answer.pointsForRating ?: 0)
        userDataProvider.setSupportEmail(answer.supportEmail)
        userDataProvider.setCountyCode(answer.countyCode)

        mandantDataProvider.logoFilename = answer.logoFilename
        mandantDataProvider.certificateBackgroundFilename = answer.certificateBackgroundFilename

        answer.config?.let { config ->
            additionalUserConfig.newsEnabled = config.newsEnabled
            additionalUserConfig.certificatesEnabled = config.certificatesEnabled
            additionalUserConfig.chatEnabled = config.chatEnabled
            additionalUserConfig.forumEnabled = config.forumEnabled
            additionalUserConfig.seminarsEnabled = config.seminarsEnabled
            additionalUserConfig.collectPointsEnabled = config.collectPointsEnabled
            additionalUserConfig.redeemPointsEnabled = config.redeemPointsEnabled
            additionalUserConfig.redeemPointsCustomUrl = config.redeemPointsCustomUrl
            additionalUserConfig.userGreeting = config.userGreeting
            additionalUserConfig.userGreetingIds = config.userGreetingIds
            additionalUserConfig.userGreetingButtonIds = config.userGreetingButtonIds
        }
    }

    /**
     * Blocking. Asks the server to mail a new password to this address.
     */
    fun requestNewPassword(email: String): Boolean =
        try {
            lemonApi.requestNewPassword(backendConfig.systemUserName, email).execute().body().isSuccessful()
        } catch (e: Exception) {
            Timber.e(e, "----- requestNewPassword failed")
            false
        }

    /**
     * Blocking. Changes the password of this e-mail from password to newPassword; on success the
     * stored password becomes the new one.
     */
    fun changePassword(email: String, password: String, newPassword: String): Boolean {
        val success = try {
            lemonApi.changePassword(
                userDataProvider.getAccountId(), backendConfig.systemUserName, userDataProvider.getUuid() ?: "",
                email, password, newPassword
            ).execute().body().isSuccessful()
        } catch (e: Exception) {
            Timber.e(e, "----- changePassword failed")
            false
        }
        if (success) {
            userDataProvider.setPassword(newPassword)
        }
        return success
    }

    /**
     * Changes the signed-in user's password; the call runs on IO, the callback where this was
     * called.
     */
    suspend fun changePasswordTo(newPassword: String, onSuccess: () -> Unit, onFailure: () -> Unit) {
        val success = withContext(Dispatchers.IO) {
            changePassword(userDataProvider.eMail, userDataProvider.password, newPassword)
        }
        if (success) onSuccess() else onFailure()
    }
}
