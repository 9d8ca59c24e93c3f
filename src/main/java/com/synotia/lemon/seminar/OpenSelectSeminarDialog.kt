/*
 * Builds and shows a non-cancelable dialog for choosing a venue of a seminar, then fills it with
 * venue items. Database reads run in the caller's context, while the view and the dialog are
 * created on the main dispatcher. The dialog appears before its items are loaded, and its select
 * button starts disabled.
 */
package com.synotia.lemon.seminar

import android.widget.FrameLayout
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.seminar.adapter.SeminarVenueItem
import com.synotia.lemon.seminar.filter.SelectSeminarVenueView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SeminarDetailFragment.openSelectSeminarDialog(
    seminarVenueIds: List<Int>,
    seminarId: Int,
    finishOnCancel: Boolean
) {
    // An empty id list falls back to all venues stored for the seminar id.
    val seminarVenues = if (seminarVenueIds.isNotEmpty()) {
        seminarVenueIds.map { seminarVenuesDao.get(it)!! }
    } else {
        seminarVenuesDao.getAllWithSeminarId(seminarId)
    }

    val selectSeminarVenueView = withContext(Dispatchers.Main) {
        SelectSeminarVenueView(requireContext(), customerSeminarsDao)
    }

    val popupDialog = withContext(Dispatchers.Main) {
        PopupDialog.Builder(requireContext(), requireView().findViewById<FrameLayout>(R.id.root))
            .title(
                this@openSelectSeminarDialog.context?.getString(R.string.seminar_detail_select_location)
                    ?: ""
            )
            .secondaryButton(
                R.string.button_cancel,
                onClick = SelectSeminarCancelAction(finishOnCancel, this@openSelectSeminarDialog)
            )
            .primaryButton(
                R.string.button_select,
                onClick = SelectSeminarConfirmAction(
                    this@openSelectSeminarDialog,
                    selectSeminarVenueView,
                    seminarId
                )
            )
            .customView(selectSeminarVenueView)
            .isCancelable(false)
            .show()
            .also {
                it.enablePrimaryButton(false)
            }
    }

    // Each seminar venue is paired with the venue record looked up by its venueId, which makes one
    // DAO call per venue.
    val seminarItems = seminarVenues.map { seminarVenue ->
        SeminarVenueItem(
            seminarVenue,
            venueDao.get(seminarVenue.venueId)
        )
    }

    // This update runs on the main dispatcher and receives the dialog along with the items.
    withContext(Dispatchers.Main, SelectSeminarVenueUpdate(selectSeminarVenueView, seminarItems, popupDialog))
}
