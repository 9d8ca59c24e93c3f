/*
 * The two button callbacks of the venue selection dialog, each bound to the SeminarDetailFragment
 * it acts on.
 */
package com.synotia.lemon.seminar

import com.synotia.lemon.seminar.filter.SelectSeminarVenueView

/**
 * Cancel in the venue selection dialog: leaves the detail screen when no venue is shown yet.
 */
internal class SelectSeminarCancelAction(
    private val finishOnCancel: Boolean,
    private val fragment: SeminarDetailFragment
) : () -> Unit {

    override fun invoke() {
        // With finishOnCancel false, this callback does nothing.
        if (finishOnCancel) {
            fragment.lemonNavigator.onBackPressed()
        }
    }
}

/**
 * Select in the venue selection dialog: shows the picked venue's date, place, places and buttons.
 */
internal class SelectSeminarConfirmAction(
    private val fragment: SeminarDetailFragment,
    private val selectSeminarVenueView: SelectSeminarVenueView,
    private val seminarId: Int
) : () -> Unit {

    override fun invoke() {
        // If nothing is picked, the detail screen is left unchanged.
        val selected = selectSeminarVenueView.seminarVenueAdapter.selectedItem ?: return
        // Passes the picked venue's id together with the seminar id, so the fragment can show that
        // venue.
        fragment.updateSeminarVenueInfo(selected.seminarVenue.id, seminarId)
    }
}
