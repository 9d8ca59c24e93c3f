/*
 * Helpers for SeminarFragment: three blocking checks of whether its booked, noted and finished
 * lists have entries, and a main-thread adapter refresh.
 */
package com.synotia.lemon.seminar

/** The "booked" list has entries (booked or on a waiting list). Reads the DAO: call on IO. */
internal fun isBookedEnabled(fragment: SeminarFragment): Boolean =
    fragment.customerSeminarsDao.getAllBooked().isNotEmpty()

/** The "noted" list has entries. Reads the DAO: call on IO. */
internal fun isNotedEnabled(fragment: SeminarFragment): Boolean =
    fragment.customerSeminarsDao.getAllMarked().isNotEmpty()

/** The "finished" list has entries. Reads the DAO: call on IO. */
internal fun isFinishedEnabled(fragment: SeminarFragment): Boolean =
    fragment.customerSeminarsDao.getAllFinished().isNotEmpty()

/** Shows the folder tiles set off the main thread. */
internal fun updateAdapterDataOnMain(fragment: SeminarFragment) {
    // Does nothing while the adapter is null; otherwise redraws all tiles, since no finer change
    // information is available.
    fragment.seminarAdapter?.notifyDataSetChanged()
}
