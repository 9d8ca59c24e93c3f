/*
 * Builds a progress dialog that the user cannot dismiss, with an optional title and a message,
 * both given as string resource ids. create stores the ids in the fragment arguments and
 * onCreateDialog reads them back, so they survive when the system recreates the fragment. An id of
 * 0 is treated as absent.
 */
package com.synotia.lemon.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.synotia.lemon.R

private const val ARG_MESSAGE = "arg_message"
private const val ARG_TITLE = "arg_title"

class GenericProgressDialogFragment : DialogFragment() {

    companion object {

        fun create(@StringRes title: Int?, @StringRes message: Int): DialogFragment {
            val args = Bundle()

            if (title != null) {
                args.putInt(ARG_TITLE, title)
            }

            args.putInt(ARG_MESSAGE, message)

            val fragment = GenericProgressDialogFragment()
            // The fragment is made non-cancelable here, and the dialog itself is made
            // non-cancelable again in onCreateDialog.
            fragment.isCancelable = false
            fragment.arguments = args
            return fragment
        }
    }

    private val messageId: Int
        @StringRes get() = arguments?.getInt(ARG_MESSAGE) ?: 0

    private val titleId: Int
        /**
         * Bundle.getInt returns 0 for a missing key, so a null title passed to create reads as 0
         * here and no title is set.
         */
        @StringRes get() = arguments?.getInt(ARG_TITLE) ?: 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = ProgressDialog(context, R.style.ProgressDialogStyle)
        dialog.setCancelable(false)

        if (messageId != 0) {
            dialog.setMessage(dialog.context.getString(messageId))
        }

        if (titleId != 0) {
            dialog.setTitle(titleId)
        }

        return dialog
    }
}
