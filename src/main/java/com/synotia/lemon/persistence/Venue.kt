package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A place where seminars are held.
 */
@Entity(tableName = "venues")
data class Venue(
    @PrimaryKey val id: Int,
    val name: String?,
    val city: String?
)
