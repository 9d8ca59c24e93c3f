/*
 * Shows a placeholder chat screen; tapping anywhere on it opens a cancelable popup with the
 * dummy-chat title, the body text and an OK button whose action is empty.
 */
package com.synotia.lemon.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.generic.BaseFragment

class ChatDummyFragment : BaseFragment() {
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_chat_dummy, container, false)

        view.setOnClickListener {
            val context = it.context
            // A new dialog is built on every tap and attached to the chat_dummy_root view inside
            // this fragment's layout.
            val dialog = PopupDialog.Builder(
                    context,
                    view.findViewById(R.id.chat_dummy_root)
            ).apply {
                title(R.string.dialog_dummy_chat_title)
                body(R.string.dialog_dummy_chat_body)
                isCancelable(true)
                primaryButton(R.string.button_ok) {}
            }
            dialog.show()
        }

        return view
    }
}
