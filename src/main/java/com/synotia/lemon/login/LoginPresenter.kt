package com.synotia.lemon.login

import com.synotia.lemon.content.ContentDownloader
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.download.awaitFile
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.network.apis.LoginAnswer
import com.synotia.lemon.network.apis.isSuccessful
import com.synotia.lemon.user.UserDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Signs in from the splash (with the stored user) and from the login screen, and loads the
 * content after a login. The server calls run on IO; every callback runs on the main thread.
 */
class LoginPresenter(
    private val loginManager: LoginManager,
    private val userDataProvider: UserDataProvider,
    private val networkState: NetworkState,
    private val contentDownloader: ContentDownloader,
    private val downloadManager: LemonDownloadManager
) {

    /**
     * Silent login with the stored user. doLoginCallback: logged in, the content is to be loaded;
     * doLoginCallback2: no network or no server, the stored content is used; doLoginCallback3: no
     * stored user or the server refused it; doLoginCallback4: the password must be changed or the
     * app updated first, which the login screen tells.
     */
    suspend fun doLogin(
        deviceRatio: String,
        doLoginCallback: () -> Unit,
        doLoginCallback2: () -> Unit,
        doLoginCallback3: () -> Unit,
        doLoginCallback4: () -> Unit
    ) {
        if (userDataProvider.isEmpty()) {
            withContext(Dispatchers.Main) { doLoginCallback3() }
            return
        }
        if (!networkState.isOnline()) {
            withContext(Dispatchers.Main) { doLoginCallback2() }
            return
        }
        val answer = withContext(Dispatchers.IO) {
            loginManager.doLogin(userDataProvider.eMail, userDataProvider.password, deviceRatio)
        }
        withContext(Dispatchers.Main) {
            when {
                answer == null -> doLoginCallback2()
                !answer.isSuccessful() -> doLoginCallback3()
                answer.appUpdateRequired == 1 || answer.mustChangePassword == 1 -> doLoginCallback4()
                else -> doLoginCallback()
            }
        }
    }

    /**
     * Login with what the user typed. On success the content is loaded before
     * onLoginSuccessAction; a failed load counts as a failed login.
     */
    suspend fun doLogin(
        email: String,
        password: String,
        deviceRatio: String,
        onLoginSuccessAction: () -> Unit,
        mustChangePasswordAction: () -> Unit,
        loginFailureAction: () -> Unit,
        appUpdateRequiredAction: () -> Unit
    ) {
        val answer = withContext(Dispatchers.IO) { loginManager.doLogin(email, password, deviceRatio) }
        when {
            answer == null || !answer.isSuccessful() -> withContext(Dispatchers.Main) { loginFailureAction() }
            answer.appUpdateRequired == 1 -> withContext(Dispatchers.Main) { appUpdateRequiredAction() }
            answer.mustChangePassword == 1 -> withContext(Dispatchers.Main) { mustChangePasswordAction() }
            else -> loadContent(onLoginSuccessAction, loginFailureAction)
        }
    }

    /**
     * Loads courses, contents and seminars into the database (ContentDownloader, which first sends
     * the queued offline calls) and the client's logo and certificate background files; the
     * callbacks run on the main thread.
     */
    fun downloadContent(onSuccess: () -> Unit, onFailure: () -> Unit) {
        GlobalScope.launch(Dispatchers.Main) { loadContent(onSuccess, onFailure) }
    }

    private suspend fun loadContent(onSuccess: () -> Unit, onFailure: () -> Unit) {
        val loaded = withContext(Dispatchers.IO) {
            try {
                contentDownloader.updateContent() != null
            } catch (e: Exception) {
                Timber.e(e, "----- content download failed")
                false
            }
        }
        if (loaded) {
            loginManager.lastLoginAnswer?.let { downloadMandantFiles(it) }
        }
        withContext(Dispatchers.Main) {
            if (loaded) onSuccess() else onFailure()
        }
    }

    /** A file that cannot be loaded is left out; the screens then go without it. */
    private suspend fun downloadMandantFiles(answer: LoginAnswer) {
        listOf(answer.logoFilename to answer.logoUrl, answer.certificateBackgroundFilename to answer.certificateBackgroundUrl)
            .forEach { (fileName, url) ->
                if (fileName != null && url != null) {
                    downloadManager.awaitFile(fileName, url, downloadManager.mandantDir)
                }
            }
    }

    /**
     * Blocking. The password change from the login screen.
     */
    fun changePassword(email: String, password: String, newPassword: String): Boolean =
        loginManager.changePassword(email, password, newPassword)
}
