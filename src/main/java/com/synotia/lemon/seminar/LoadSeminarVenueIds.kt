/*
 * On the IO dispatcher, returns the ids of a seminar's venues that start after now.
 */
package com.synotia.lemon.seminar

import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SeminarDetailFragment.loadSeminarVenueIds(id: Int) = withContext(Dispatchers.IO) {
    seminarVenuesDao.getAllWithSeminarId(id)
        .filter {
            // Without a context, venues are kept unfiltered.
            val context = context ?: return@filter true
            val startDate = it.getStartDateWithTime(context)
            startDate > Date()
        }
        .map { it.id }
}
