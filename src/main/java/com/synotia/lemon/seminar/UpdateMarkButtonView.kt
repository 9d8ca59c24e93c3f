/*
 * Sets up the seminar mark button, which is enabled only while the venue is neither booked nor
 * finished and shows a mark or unmark label from the current state. A click calls the network on
 * the IO dispatcher and mirrors the answer into the local customer-seminar table. It then rebuilds
 * the button on the main thread.
 */
package com.synotia.lemon.seminar

import android.widget.Button
import com.synotia.lemon.R
import com.synotia.lemon.persistence.CustomerSeminar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun SeminarDetailFragment.updateMarkButtonView(seminarVenueIsBooked: Boolean, seminarVenueIsFinished: Boolean, seminarVenueIsMarked: Boolean, seminarVenueId: Int, seminarId: Int) = view?.findViewById<Button>(R.id.seminar_mark)?.also {
    it.isEnabled = !seminarVenueIsBooked && !seminarVenueIsFinished
    it.setText(if (seminarVenueIsMarked) R.string.seminar_detail_button_unmark else R.string.seminar_detail_button_mark)
    it.setOnClickListener {
        GlobalScope.launch(Dispatchers.IO) {
            if (seminarVenueIsMarked) {
                networkManager.unmarkSeminar(seminarVenueId)?.customerSeminarId?.let {
                    customerSeminarsDao.delete(it)
                }
            } else {
                networkManager.markSeminar(seminarVenueId)?.let { answer ->
                    answer.customerSeminarId?.let {
                        // A local row is added only when the server returns an id. A missing state
                        // becomes 0, and both dates take the current time.
                        customerSeminarsDao.insert(CustomerSeminar(it, 0, seminarVenueId, answer.state ?: 0, 0, null, null, Date(), Date()))
                    }
                }
            }
            withContext(Dispatchers.Main) {
                // This runs even when the network call returns null, so the button is always
                // rebuilt after a click.
                updateMarkButton(seminarVenueId, seminarId)
            }
        }
    }
}
