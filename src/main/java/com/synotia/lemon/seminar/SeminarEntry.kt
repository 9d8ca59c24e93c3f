package com.synotia.lemon.seminar

import com.synotia.lemon.persistence.Seminar
import com.synotia.lemon.persistence.SeminarVenue

/**
 * A seminar with the venues a seminar list shows for it.
 */
data class SeminarEntry(
    val seminar: Seminar,
    val seminarVenues: List<SeminarVenue>
)
