package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A trainer who holds a seminar date.
 */
@Entity(tableName = "seminar_venue_trainers")
data class SeminarVenueTrainer(
    @PrimaryKey val id: Int,
    val seminarVenueId: Int,
    val trainerId: Int
)
