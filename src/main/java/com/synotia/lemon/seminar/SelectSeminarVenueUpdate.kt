/*
 * A coroutine block, run through withContext on the main thread, that wires up and fills the venue
 * list of an open selection dialog.
 */
package com.synotia.lemon.seminar

import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.seminar.adapter.SeminarVenueItem
import com.synotia.lemon.seminar.filter.SelectSeminarVenueView
import kotlinx.coroutines.CoroutineScope

/**
 * Fills the open venue selection dialog (on the main thread). Select is enabled once a venue is
 * picked.
 */
internal class SelectSeminarVenueUpdate(
    private val selectSeminarVenueView: SelectSeminarVenueView,
    private val seminarVenueItems: List<SeminarVenueItem>,
    private val popupDialog: PopupDialog
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The listener is set before the items are handed over, so no selection reaches the
        // adapter while no listener is in place.
        selectSeminarVenueView.seminarVenueAdapter.onItemSelectedListener = {
            popupDialog.enablePrimaryButton(true)
        }
        selectSeminarVenueView.setSeminarVenueItems(seminarVenueItems)
    }
}
