package com.synotia.lemon.seminar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Resolves the seminar of a seminar venue and hands its id to the callback on the main thread.
internal suspend fun SeminarDetailFragment.lookUpSeminarId(
    seminarVenueId: Int, completion: (Int) -> Unit
) {
    // If the venue or its seminar id is missing, the callback never runs.
    seminarVenuesDao.get(seminarVenueId)?.seminarId?.let { seminarID ->
        withContext(Dispatchers.Main, DeliverSeminarId(completion, seminarID))
    }
}
