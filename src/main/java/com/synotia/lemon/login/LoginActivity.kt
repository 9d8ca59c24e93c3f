/*
 * Drives the sign-in screen: onCreate inflates the layout, shows or hides the close,
 * forgotten-password, register and legal buttons from ClientConfig flags, and wires their click
 * handlers. Login, password reset and registration each check NetworkState first and show a
 * no-connection popup when offline. Login and reset show a progress dialog stored under the tag
 * "progress", launch a GlobalScope coroutine, and hide that dialog before showing the popup for
 * the outcome. LoginPresenter reports the login outcome through one of four callbacks, and the
 * must-change-password callback opens a dialog that sends the new password through the same
 * presenter.
 */
package com.synotia.lemon.login

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment

import com.synotia.lemon.BaseActivity
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.dialog.GenericProgressDialogFragment
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.profile.LegalActivity
import com.synotia.lemon.splash.SplashActivity
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.hideKeyboard
import com.synotia.lemon.util.setMmFunctionActivity
import com.synotia.lemon.util.OrientationLock
import com.synotia.lemon.view.ChangePasswordView
import com.synotia.lemon.web.createWebViewActivityIntent

import java.util.Locale

import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.inject

/**
 * Every collaborator is a Koin lazy injection, so each is resolved on first access rather than at
 * construction.
 */
class LoginActivity : BaseActivity() {

    private val orientationLock: OrientationLock by inject()
    private val userDataProvider by inject<UserDataProvider>()
    private val clientConfig by inject<ClientConfig>()
    private val loginManager by inject<LoginManager>()

    private val networkState by inject<NetworkState>()

    private val defaultLogin: DefaultLogin by inject()

    /**
     * True only when both fields hold at least one character, and whitespace counts. Only the
     * keyboard Done action checks this; loginButton calls login without it.
     */
    private fun emailAndPasswordNotEmpty() =
            userMail.text.toString().isNotEmpty() && password.text.toString().isNotEmpty()

    private fun login() {
        // The offline check comes before showProgressDialog, so no spinner appears when no request
        // will be made.
        if (!networkState.isOnline()) {
            showNoInternetConnection()
            return
        }
        showProgressDialog()
        // The coroutine runs on Main, so the callbacks can touch views directly, and the fields
        // are read when it starts. Each callback hides the progress dialog first. On success both
        // fields are cleared and LemonActivity replaces this screen. On a required change only the
        // password is cleared, so the email stays for changePassword.
        GlobalScope.launch(Dispatchers.Main) {
            loginPresenter.doLogin(userMail.text.toString(), password.text.toString(), deviceRatioString,
                    onLoginSuccessAction = {
                        hideProgressDialog()
                        userMail.setText("")
                        password.setText("")
                        startActivity(Intent(this@LoginActivity, LemonActivity::class.java))
                        finish()
                    },
                    mustChangePasswordAction = {
                        hideProgressDialog()
                        password.setText("")
                        showPasswordChangeDialog()
                    }, loginFailureAction = {
                        hideProgressDialog()
                        showLoginFailed()
                    },
                    appUpdateRequiredAction = {
                        hideProgressDialog()
                        showAppUpdateRequired()
                    }
            )
        }
    }

    private fun showProgressDialog() {
        GenericProgressDialogFragment.create(null, R.string.login_content_update).show(supportFragmentManager,
                "progress")
    }

    /**
     * Does nothing when no fragment has the tag. dismissAllowingStateLoss lets the dismissal
     * proceed even after the activity's state has been saved, which can happen when a coroutine
     * finishes while the screen is in the background.
     */
    internal fun hideProgressDialog() {
        (supportFragmentManager.findFragmentByTag("progress"))?.let {
            (it as DialogFragment).dismissAllowingStateLoss()
        }

    }

    private fun showNoInternetConnection() {
        // Both button handlers are empty, so this popup triggers no follow-up action.
        PopupDialog.Builder(this@LoginActivity, dialogRoot)
                .title(R.string.alert_no_internet_title)
                .body(R.string.alert_no_internet_info)
                .primaryButton(R.string.button_ok) {
                }
                .closeButton {
                }
                .show()
    }

    private fun onPasswordForgotten() {
        if (!networkState.isOnline()) {
            showNoInternetConnection()
            return
        }
        val email = userMail.text.toString()
        // An empty email skips the network request and shows the failure popup directly, without a
        // progress dialog.
        if (email.isNotEmpty()) {
            showProgressDialog()
            // requestNewPassword runs on the IO dispatcher, and each branch switches to Main
            // before touching dialogs. Only a true result leads to the success popup.
            GlobalScope.launch(Dispatchers.IO) {
                if (loginManager.requestNewPassword(email)) {
                    withContext(Dispatchers.Main) {
                        hideProgressDialog()
                        showPasswordForgottenSuccess()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        hideProgressDialog()
                        showPasswordForgottenFailed()
                    }
                }
            }
        } else {
            showPasswordForgottenFailed()
        }
    }

    internal fun showLoginFailed() {
        PopupDialog.Builder(this@LoginActivity, dialogRoot)
                .title(R.string.alert_login_bad_title)
                .body(R.string.alert_login_bad_info)
                .primaryButton(R.string.button_ok) {

                }
                .show()
    }

    internal fun showAppUpdateRequired() {
        PopupDialog.Builder(this@LoginActivity, dialogRoot)
                .title(R.string.app_update_required_title)
                .body(R.string.app_update_required_description)
                .primaryButton(R.string.app_update_required_action) {
                    // The market: URI is tried first and is handled by an installed store app. If
                    // no activity handles that scheme, ActivityNotFoundException is caught and the
                    // store's https page is opened instead. Both use packageName as the id.
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=${packageName}")))
                    } catch (e: ActivityNotFoundException) {
                        startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=${packageName}")))
                    }

                }
                .show()
    }

    @SuppressLint("InflateParams")
    internal fun showPasswordChangeDialog() {
        // The view receives the stored current password, the password regex and the config, and it
        // reports through enableConfirmButton whether the primary button may be used.
        val callback = ChangePasswordView(this@LoginActivity, userDataProvider.password,
                clientConfig.passwordRegex(), clientConfig, dialogRoot)
        callback.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        val dialog = PopupDialog.Builder(this@LoginActivity, dialogRoot)
                .title(R.string.password_change_title)
                .primaryButton(R.string.password_change_request) {
                    GlobalScope.launch(Dispatchers.IO) {
                        // changePassword runs on the IO thread. The when only picks which
                        // popup-building lambda to keep, so no view is touched off the main thread
                        // until runOnUiThread runs it. The current password comes from
                        // userDataProvider, not from the cleared field.
                        val action: () -> Unit = when (loginPresenter.changePassword(userMail.text.toString(),
                                userDataProvider.password,
                                callback.newPassword())) {
                            true -> {
                                {
                                    PopupDialog.Builder(this@LoginActivity, dialogRoot)
                                            .title(R.string.alert_change_password_success_title)
                                            .body(R.string.alert_change_password_success_info)
                                            .primaryButton(R.string.button_ok) {
                                            }
                                            .show()
                                }
                            }
                            false -> {
                                {
                                    PopupDialog.Builder(this@LoginActivity, dialogRoot)
                                            .title(R.string.alert_change_password_fail_title)
                                            .body(R.string.alert_change_password_fail_info)
                                            .primaryButton(R.string.button_ok) {
                                            }
                                            .show()
                                }
                            }
                        }
                        // Dialogs must be shown on the main thread
                        runOnUiThread(action)
                    }
                }
                .customView(callback)
                .isCancelable(false)
                .show()
        // The primary button starts disabled once the dialog is shown. From then on only the
        // view's enableConfirmButton callback, assigned here, switches it on or off.
        dialog.enablePrimaryButton(false)
        callback.enableConfirmButton = {
            dialog.enablePrimaryButton(it)
        }
    }

    /**
     * Reused by openRegister, which passes clientConfig.registerUrl through
     * createWebViewActivityIntent.
     */
    private fun openUrlInBrowser(url: String) {
        startActivity(createWebViewActivityIntent(this, url))
    }

    internal fun showPasswordForgottenFailed() {
        PopupDialog.Builder(this@LoginActivity, dialogRoot)
                .title(R.string.login_password_forgot_failed_title)
                .body(R.string.login_password_forgot_failed_info)
                .primaryButton(R.string.button_ok) {

                }
                .closeButton {
                }
                .show()
    }

    internal fun showPasswordForgottenSuccess() {
        PopupDialog.Builder(this@LoginActivity, dialogRoot)
                .title(R.string.login_password_forgot_success_title)
                .body(R.string.login_password_forgot_success_info)
                .primaryButton(R.string.button_ok) {

                }
                .closeButton {

                }
                .show()
    }

    private fun showLegalInfo() {
        startActivity(Intent(this, LegalActivity::class.java))
    }

    private fun openRegister() {
        // Only the network check stands between the register button and opening the URL.
        if (!networkState.isOnline()) {
            showNoInternetConnection()
            return
        }
        openUrlInBrowser(clientConfig.registerUrl)
    }

    override val showSlideTransition = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is locked before the layout is inflated.
        setMmFunctionActivity(this)
        orientationLock.lock(this)
        setContentView(R.layout.activity_login)
        // Hints are uppercased with Locale.ROOT, so the result does not depend on the device
        // language; for example, an i never becomes a dotted capital İ.
        if (clientConfig.hasHeaderAllCaps) {
            userMail.hint = userMail.hint.toString().toUpperCase(Locale.ROOT)
            password.hint = password.hint.toString().toUpperCase(Locale.ROOT)
        }

        // The Done action is always consumed by returning true, even when a field is empty and no
        // login starts. Any other action returns false, so the system's default handling still
        // applies.
        password.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    hideKeyboard(this, currentFocus)
                    if (emailAndPasswordNotEmpty()) {
                        login()
                    }
                    true
                }
                else -> false
            }
        }

        // The close button appears only when DefaultLogin is enabled. Pressing it performs the
        // default login, then restarts the flow at SplashActivity and finishes this screen.
        closeButton.visibility = if (defaultLogin.isEnabled()) View.VISIBLE else View.GONE
        closeButton.setOnClickListener {
            defaultLogin.doDefaultLogin()
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
        }

        loginButton.setOnClickListener {
            hideKeyboard(this, currentFocus)
            login()
        }
        // Each optional button is set to GONE when its ClientConfig flag is false, which also
        // removes its space from the layout. Its listener is attached either way.
        password_forgotten_button.visibility = if (clientConfig.hasPasswordForgottenOnLogin) View.VISIBLE else View.GONE
        password_forgotten_button.setOnClickListener {
            hideKeyboard(this, currentFocus)
            onPasswordForgotten()
        }
        register_button.visibility = if (clientConfig.hasRegisterButtonOnLogin) View.VISIBLE else View.GONE
        register_button.setOnClickListener {
            openRegister()
        }
        terms_button.visibility = if (clientConfig.hasLegalButtonOnLogin) View.VISIBLE else View.GONE
        terms_button.setOnClickListener {
            showLegalInfo()
        }
    }

    /**
     * This is declared after onCreate, but as a lazy injection it is resolved only on first use
     * inside login or the password change dialog.
     */
    private val loginPresenter by inject<LoginPresenter>()

}
