package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A seminar trainer.
 */
@Entity(tableName = "trainers")
data class Trainer(
    @PrimaryKey val id: Int,
    val title: String?,
    val firstName: String?,
    val lastName: String?,
    val description: String?,
    val detailImageUrl: String?,
    val email: String?,
    val phone: String?,
    val organizer: String?
)
