/*
 * Shows a popup that tells a default-login user they can register or log in, with privacy and
 * terms links in a footer. It is skipped when default login is disabled, when the
 * pref_default_user_info_shown flag is set, or when the current user is not the default account.
 * Only the cancel button sets that flag, so the other actions leave the popup free to appear on a
 * later call.
 */
package com.synotia.lemon.login

import android.app.Activity
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog

class DefaultLoginInfoDialog(private val defaultLogin: DefaultLogin, private val sharedPreferences: SharedPreferences) {

    /**
     * This is held so that the footer's legal buttons can close the dialog that was shown.
     */
    private var popUpDialog: PopupDialog? = null

    fun showDialogIfNeeded(context: Activity, rootView: ViewGroup,
                           registerAction: () -> Unit, loginAction: () -> Unit,
                           legalPrivacyAction: () -> Unit, legalTacAction: () -> Unit) {
        if (!defaultLogin.isEnabled() || sharedPreferences.getBoolean("pref_default_user_info_shown", false))
            return

        if (defaultLogin.currentUserIsDefaultUser) {
            val builder = PopupDialog.Builder(context, rootView)
                    .title(context.getString(R.string.default_login_info_dialog_title))
                    .body(context.getString(R.string.default_login_info_dialog_message))
                    .primaryButton(R.string.default_login_info_dialog_register, onClick = { registerAction() })
                    .secondaryButton(R.string.default_login_info_dialog_cancel, onClick = { onUserInteractedWithDialog() })
                    .infoButton(
                            R.string.default_login_info_login,
                            onClick = { loginAction() },
                            position = PopupDialog.InfoButtonPosition.TOP,
                            layoutTextId = R.string.default_login_additonal_info_login
                    )

            // rootView is passed as the parent only for layout params and the view is not
            // attached, because the dialog hosts it.
            val foot = LayoutInflater.from(context).inflate(R.layout.item_default_login_legal, (rootView), false)

            foot.findViewById<Button>(R.id.dialog_privacy).setOnClickListener {
                legalPrivacyAction()
                popUpDialog?.close()
            }

            foot.findViewById<Button>(R.id.dialog_tac).setOnClickListener {
                legalTacAction()
                popUpDialog?.close()
            }

            popUpDialog = builder.footerView(foot).show()
        }
    }

    private fun onUserInteractedWithDialog() {
        sharedPreferences.edit().putBoolean("pref_default_user_info_shown", true).apply()
    }
}
