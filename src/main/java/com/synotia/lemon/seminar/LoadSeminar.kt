/*
 * Resolves a venue to its seminar on the IO dispatcher, handing the seminar id back through sem.
 */
package com.synotia.lemon.seminar

import com.synotia.lemon.persistence.Seminar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SeminarDetailFragment.loadSeminar(
    sem: Ref.ObjectRef<Int>, currentVenue: Int
): Seminar? =
    withContext(Dispatchers.IO) {
        sem.element = seminarVenuesDao.get(currentVenue)?.seminarId
        // A missing id becomes -1 here.
        seminarsDao.get(sem.element ?: -1)
    }
