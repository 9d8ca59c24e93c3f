/*
 * A fragment shows a placeholder forum layout; tapping anywhere on it opens a cancelable popup
 * with a title, a body and an OK button whose callback does nothing extra.
 */
package com.synotia.lemon.forum

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.generic.BaseFragment

class ForumDummyFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_forum_dummy, container, false).apply {
            // The listener sits on the whole inflated root, so any tap on the screen shows the
            // dialog.
            setOnClickListener {
                // The anchor view comes from a lookup inside the inflated layout.
                PopupDialog.Builder(it.context, findViewById(R.id.dummy_forum_root))
                    .title(R.string.dialog_dummy_forum_title)
                    .body(R.string.dialog_dummy_forum_body)
                    .isCancelable(true)
                    .primaryButton(R.string.button_ok) {}
                    .show()
            }
        }
    }
}
