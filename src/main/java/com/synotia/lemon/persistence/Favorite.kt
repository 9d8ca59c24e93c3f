package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A content the user marked as favourite.
 */
@Entity(tableName = "favorites")
data class Favorite(
    @PrimaryKey val id: Int,
    val customerId: Int? = null,
    val contentId: Int,
    val scheduleItemId: Int = -1,
    val timestamp: Date
)
