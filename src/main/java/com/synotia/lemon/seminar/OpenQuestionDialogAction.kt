/*
 * Sends the trimmed text of an edit field as a comment on a seminar venue and confirms it with a
 * popup dialog. Invoking the action launches the network call on the IO dispatcher and shows the
 * non-cancelable popup at once, without waiting for the call to finish; blank input does nothing.
 */
package com.synotia.lemon.seminar

import android.content.Context
import android.view.ViewGroup
import android.widget.EditText
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class OpenQuestionDialogAction constructor(
    private val editText: EditText,
    private val runContext: Context,
    private val fragment: SeminarDetailFragment,
    private val seminarVenueId: Int
) : () -> Unit {
    override fun invoke() {
        // Input made only of whitespace trims to empty and is skipped.
        editText.text.toString().trim().let { question ->
            if (question.isNotEmpty()) {
                GlobalScope.launch(Dispatchers.IO) {
                    fragment.networkManager.commentSeminar(seminarVenueId, question)
                }
                PopupDialog.Builder(runContext, fragment.view?.findViewById<ViewGroup>(R.id.root)!!)
                    .title(R.string.seminar_detail_comment_send_title)
                    .body(R.string.seminar_detail_comment_send_description)
                    .isCancelable(false)
                    .primaryButton(R.string.button_ok) {}
                    .show()

            }
        }
    }
}
