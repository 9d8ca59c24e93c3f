package com.synotia.lemon.seminar.adapter

import com.synotia.lemon.persistence.SeminarVenue
import com.synotia.lemon.persistence.Venue

/**
 * One row of the venue selection: the date and, for a venue on site, its place (null = online).
 */
data class SeminarVenueItem(
    val seminarVenue: SeminarVenue,
    val venue: Venue?
)
