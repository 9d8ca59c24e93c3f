/*
 * Builds a change-password form from three inputs (current password, new password and its repeat)
 * and keeps four failure flags that its text watchers update on every edit. After each edit,
 * updatePositiveButton reports through enableConfirmButton whether all four flags are clear. The
 * init block sets every flag to true after wiring the watchers, so confirming stays blocked until
 * each field's watcher has cleared its own flag. The rules button opens a dialog whose text
 * depends on whether passwordRegex is a ComplexPasswordRegex.
 */
package com.synotia.lemon.view

import android.content.Context
import android.text.Editable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.config.ComplexPasswordRegex
import com.synotia.lemon.config.PasswordRegex
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.util.SimpleTextWatcher
import com.synotia.lemon.util.getInputViewBackgroundColor

class ChangePasswordView(
    context: Context,
    private val currentPassword: String,
    private val passwordRegex: PasswordRegex,
    clientConfig: ClientConfig,
    private val dialogRoot: ViewGroup
) : FrameLayout(context) {
    /**
     * Set by the owner after construction. It receives true only when every check passes, and it
     * is called again after each edit, so it can both enable and disable the button.
     */
    var enableConfirmButton: ((Boolean) -> Unit)? = null

    private var passwordTooShort = false
    private var passwordNotMatchingRegex = false
    private var passwordDoesNotMatch = false
    private var oldPasswordIsWrong = false

    /**
     * enableConfirmButton is still null while this block runs, so the updatePositiveButton call
     * made from initTextWatchers notifies nothing.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_change_password, this, true)

        initTextWatchers()

        if (clientConfig.hasHeaderAllCaps) {
            findViewById<EditText>(R.id.old_password).hint = findViewById<EditText>(R.id.old_password).hint.toString()
                .uppercase()
            findViewById<EditText>(R.id.new_password1).hint = findViewById<EditText>(R.id.new_password1).hint.toString()
                .uppercase()
            findViewById<EditText>(R.id.new_password2).hint = findViewById<EditText>(R.id.new_password2).hint.toString()
                .uppercase()
        }

        findViewById<Button>(R.id.password_rules).setOnClickListener {
            openPasswordRulesDialog()
        }
        setPasswordInputBackground()

        // Each flag is cleared only by its own field's watcher, so confirming is blocked until the
        // user has edited the fields.
        passwordTooShort = true
        passwordNotMatchingRegex = true
        passwordDoesNotMatch = true
        oldPasswordIsWrong = true
    }

    private fun setPasswordInputBackground() {
        context.getInputViewBackgroundColor()?.let {
            findViewById<EditText>(R.id.old_password).setBackgroundColor(it)
            findViewById<EditText>(R.id.new_password1).setBackgroundColor(it)
            findViewById<EditText>(R.id.new_password2).setBackgroundColor(it)
        }
    }

    private fun openPasswordRulesDialog() {
        // Complex rules use a fixed text; otherwise the minimum length is put into the
        // description.
        val description = if (passwordRegex is ComplexPasswordRegex) {
            context.getString(R.string.password_rules_complex)
        } else {
            context.getString(R.string.password_rules_description, passwordRegex.minCharacters.toString())
        }

        PopupDialog.Builder(context, dialogRoot)
            .title(R.string.password_rules_title)
            .body(description)
            .primaryButton(R.string.button_ok) { }
            .isCancelable(false)
            .show()
    }

    /**
     * Returns the first new-password field as typed. The checks live in the watchers, not here.
     */
    fun newPassword(): String {
        return findViewById<EditText>(R.id.new_password1).text.toString()
    }

    private fun initTextWatchers() {
        findViewById<EditText>(R.id.old_password).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Any difference from currentPassword, including a partly typed value, sets the
                // error.
                oldPasswordIsWrong = s?.toString() != currentPassword
                findViewById<EditText>(R.id.old_password).error = if (oldPasswordIsWrong)
                    context.getString(R.string.alert_change_password_diff_title)
                else null
                updatePositiveButton()
            }
        })

        findViewById<EditText>(R.id.new_password1).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // With minCharacters 8, typing "abc" gives length 3 < 8, so passwordTooShort
                // becomes true.
                passwordTooShort = (s?.toString() ?: "").length < passwordRegex.minCharacters
                passwordNotMatchingRegex = !matchesAllPasswordRequirements(s.toString())
                // The repeated password must match the changed one as well.
                passwordDoesNotMatch = (s?.toString() ?: "") != findViewById<EditText>(R.id.new_password2).text.toString()

                // Only one error is shown at a time, and the length error wins over the rule
                // error.
                if (passwordTooShort) {
                    findViewById<EditText>(R.id.new_password1).error = context.getString(R.string.alert_register_password_bad_title)
                } else if (passwordNotMatchingRegex) {
                    findViewById<EditText>(R.id.new_password1).error = context.getString(R.string.alert_register_password_not_matching_regex_title)
                } else {
                    findViewById<EditText>(R.id.new_password1).error = null
                }

                updatePositiveButton()
            }
        })

        // Recomputes only the match flag. Length and rule checks stay with the first field.
        findViewById<EditText>(R.id.new_password2).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                val password1 = findViewById<EditText>(R.id.new_password1).text.toString()
                val password2 = s?.toString() ?: ""
                // Compared against whatever the first field holds at that moment; the first
                // field's watcher compares again when it changes.
                passwordDoesNotMatch = password1 != password2
                findViewById<EditText>(R.id.new_password2).error = if (passwordDoesNotMatch)
                    context.getString(R.string.alert_register_password_diff_title)
                else null
                updatePositiveButton()
            }
        })

        updatePositiveButton()
    }

    /**
     * Every rule's regex must match the whole password, and no five-character window of any
     * forbidden sequence may appear in it.
     */
    fun matchesAllPasswordRequirements(password: String): Boolean {
        // An empty rule list accepts any password.
        if (passwordRegex.regex.isEmpty()) {
            return true
        } else {
            for (regex in passwordRegex.regex) {
                // A rule without a regex skips this test but can still forbid sequences.
                if (regex.regex != null && !regex.regex.matches(password)) {
                    return false
                }

                if (regex.notAllowedCharacterSequences != null) {
                    for (notAllowedSequence in regex.notAllowedCharacterSequences) {
                        // Check each window of length 5
                        for (start in 0..(notAllowedSequence.length-5)) {
                            val substr = notAllowedSequence.substring(start, start+5)
                            if (password.contains(substr)) {
                                return false
                            }
                        }
                    }
                }
            }
            return true
        }
    }

    private fun updatePositiveButton() {
        // All four flags must be false for the button to be enabled.
        val enable = !passwordDoesNotMatch && !passwordTooShort && !oldPasswordIsWrong && !passwordNotMatchingRegex
        enableConfirmButton?.invoke(enable)
    }
}
