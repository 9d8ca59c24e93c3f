/*
 * Shows a blocking overlay on a course that needs approval until the user's request is approved,
 * and drives the request-approval button on it. A request counts as approved only when its
 * approved value is 1. A request counts as already made if either a server record or a local
 * record exists. After the button container is laid out, the approval card is positioned and the
 * button is labelled. If no request exists, the button opens a confirmation dialog. Confirming
 * sends the request on the IO dispatcher, saves a local record on success, and updates the button
 * on the main thread.
 */
package com.synotia.lemon.course

import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.network.apis.isSuccessful
import com.synotia.lemon.persistence.ContentApproval
import com.synotia.lemon.persistence.ContentApprovalLocal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun approvalOverlay(
    view: View,
    approvalContentRequest: ContentApproval?,
    fragment: CourseFragment,
    approvalContentRequestLocal: ContentApprovalLocal?
) {
    val overlay = view.findViewById<FrameLayout>(R.id.course_overlay)
    val approvalContainer = view.findViewById<CardView>(R.id.request_approval_view)
    val requestApprovalButton = view.findViewById<Button>(R.id.request_approval_button)
    // A null request makes this false, so a course with no request yet is treated as not approved.
    val isApproved = 1 == approvalContentRequest?.approved
    if (fragment.course.approvalRequired && !isApproved) {
        overlay.visibility = View.VISIBLE

        // The local record is written after a successful request, so the button stays in its
        // waiting state even before the server record is returned.
        val approvalRequested = approvalContentRequest != null || approvalContentRequestLocal != null
        val buttonContainer = view.findViewById<LinearLayout>(R.id.course_button_container)

        val location = IntArray(2)
        buttonContainer.getLocationOnScreen(location)
        // Positioning depends on the container's final on-screen placement, so the work waits for
        // the next global layout pass rather than running now.
        buttonContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Ensure this listener is only called once
                buttonContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // Must run after layout so the card can be placed against the button container's
                // measured position.
                fragment.positionApprovalContainer(approvalContainer, buttonContainer)
                requestApprovalButton.setText(
                    if (approvalRequested) {
                        R.string.content_request_waiting_approval_button
                    } else {
                        R.string.content_request_approval_button
                    }
                )
                requestApprovalButton.isEnabled = !approvalRequested

                // The click handler calls requireContext, so it is attached only while the
                // fragment is added and has a context.
                if (!approvalRequested && fragment.context != null && fragment.isAdded) {
                    requestApprovalButton.setOnClickListener {
                        val safeContext = fragment.requireContext()
                        PopupDialog.Builder(
                            context = safeContext,
                            rootView = fragment.view!!.findViewById(R.id.root)
                        ).body(R.string.request_approval_dialog_text)
                            .primaryButton(R.string.content_request_approval_button) {
                                GlobalScope.launch(Dispatchers.IO) {
                                    val response = fragment.networkManager.requestContentApproval(
                                        fragment.course.id.toString(),
                                        null
                                    )
                                    withContext(Dispatchers.IO) {
                                        if (response?.isSuccessful() == true) {
                                            // Saving this record makes later overlay builds treat
                                            // the course as requested, even when the server
                                            // response arrives without a stored approval.
                                            fragment.contentApprovalRequestDao.insertLocal(
                                                ContentApprovalLocal(
                                                    courseId = fragment.course.id
                                                )
                                            )
                                            // View changes must happen on the main thread, so this
                                            // switches off the IO dispatcher before touching the
                                            // button.
                                            withContext(Dispatchers.Main) {
                                                updateRequestApprovalButton(requestApprovalButton)
                                            }
                                        }
                                    }
                                }
                            }
                            .secondaryButton(R.string.button_cancel) {
                                onCancelApprovalDialog()
                            }
                            .isCancelable(false)
                            .show()
                    }
                }
            }
        })
    } else {
        // Reached when the course needs no approval or the request is approved (approved == 1).
        overlay.visibility = View.GONE
    }
}
