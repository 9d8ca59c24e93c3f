package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * One date of a seminar at a venue (venueId 0 = online). canceled is 1 for a called-off date.
 */
@Entity(tableName = "seminar_venues")
data class SeminarVenue(
    @PrimaryKey val id: Int,
    val seminarId: Int,
    val venueId: Int,
    val startDate: Date,
    val endDate: Date,
    val startTime: String?,
    val endTime: String?,
    val canceled: Int?,
    val webinarUrl: String?,
    val contentId: Int?
)
