/*
 * Sets up the seminar_book button for one venue: whether it is enabled, its label and its click
 * action. For a finished venue a click opens feedback, either as a web page built from the form
 * URL or as seminar material loaded off the main thread. Otherwise it asks for confirmation, then
 * books or cancels through networkManager and mirrors the result into customerSeminarsDao. After
 * that, updateBookButton(currentVenue) refreshes the button on Main. Returns the button, or null
 * when the view or button is absent.
 */
package com.synotia.lemon.seminar

import android.widget.Button
import android.widget.FrameLayout
import com.synotia.lemon.R
import com.synotia.lemon.persistence.CustomerSeminar
import com.synotia.lemon.persistence.Seminar
import com.synotia.lemon.web.createWebViewActivityIntent
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun SeminarDetailFragment.updateBookButton(
    isBooked: Boolean, isFinished: Boolean, isMultipleBookingAllowed: Boolean, bookedWithVenue: Boolean,
    isDeclined: Boolean, seminar: Seminar?, currentVenue: Int, sem: Ref.ObjectRef<Int>
): Button? =
    view?.findViewById<Button>(R.id.seminar_book)?.also { btnBook ->
        // A finished venue only allows feedback if a form URL or form material exists
        val showBook = (isBooked || isFinished || isMultipleBookingAllowed || !bookedWithVenue) &&
                (!isDeclined && !isFinished ||
                        isFinished && (seminar?.feedbackFormUrl != null || seminar?.feedbackFormMaterialId != null))
        // Example: booked, not declined and not finished passes both clauses, so the button is
        // enabled. Finished with neither feedbackFormUrl nor feedbackFormMaterialId fails the
        // second clause, so it is disabled.
        btnBook.isEnabled = showBook
        btnBook.setOnClickListener {
            if (isFinished) {
                // The button is disabled only briefly and re-enabled right after this block,
                // before any launched material load completes.
                btnBook.isEnabled = false
                seminar?.run {
                    if (feedbackFormUrl != null) {
                        // The form URL gets the system user name, account id and venue id appended
                        // as query parameters.
                        startActivity(
                            createWebViewActivityIntent(
                                btnBook.context,
                                feedbackFormUrl + "?systemuserName=" + backendConfig.systemUserName +
                                    "&accountId=" + userDataProvider.accountId + "&seminarVenueId=" + currentVenue))
                    } else if (feedbackFormMaterialId != null) {
                        // The material loads on IO and then opens on Main inside the root
                        // FrameLayout. Nothing opens if loading yields null or root is missing.
                        GlobalScope.launch(Dispatchers.Main) {
                            withContext(Dispatchers.IO) { loadSeminarMaterial(seminar) }?.let { material ->
                                view?.findViewById<FrameLayout>(R.id.root)?.let { materialManager.openMaterial(material, it) }
                            }
                        }
                    }
                }
                btnBook.isEnabled = true
            } else {
                // Disabled while the dialog is up, to avoid a second request; updateBookButton
                // resets it after a confirmed request.
                btnBook.isEnabled = false

                // The title, description and confirm label all switch between the cancel and book
                // texts on isBooked.
                val titleRes = if (isBooked) R.string.seminar_detail_cancel_title else
                    R.string.seminar_detail_book_title
                val descriptionRes = if (isBooked) R.string.seminar_detail_cancel_description
                else R.string.seminar_detail_book_description
                val buttonRes = if (isBooked) R.string.seminar_detail_cancel_button
                else R.string.seminar_detail_book_button


                openBookingOrCancelDialog(titleRes, descriptionRes, buttonRes) {
                    // Network and database work run on IO, away from the main thread.
                    GlobalScope.launch(Dispatchers.IO) {

                        if (isBooked) {
                            // Only a cancel response carrying a customerSeminarId removes the
                            // local record.
                            networkManager.cancelSeminar(currentVenue)?.customerSeminarId?.let {
                                customerSeminarsDao.delete(it)
                            }
                        } else {
                            // A booking response is stored locally, with -1 for a missing id and 0
                            // for a missing state or approval. Both dates are set to now.
                            networkManager.bookSeminar(currentVenue)?.let { seminarResponse ->
                                customerSeminarsDao.insert(
                                    CustomerSeminar(
                                        seminarResponse.customerSeminarId ?: -1,
                                        0,
                                        currentVenue,
                                        seminarResponse.state ?: 0,
                                        seminarResponse.approved ?: 0,
                                        null,
                                        seminarResponse.waitingNr,
                                        Date(),
                                        Date()
                                    )
                                )
                            }
                        }

                        // updateBookButton updates views, so it must run on Main.
                        withContext(Dispatchers.Main) {
                            updateBookButton(currentVenue)
                        }
                    }
                }
            }
        }

        // Label priority: finished shows feedback, then booked shows cancel, otherwise book.
        btnBook.setText(
            if (isFinished) R.string.seminar_detail_button_feedback
            else if (isBooked) R.string.seminar_detail_button_cancel
            else R.string.seminar_detail_button_book
        )
    }
