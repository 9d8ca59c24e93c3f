package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A mode kept for one content.
 */
@Entity(tableName = "content_modes")
data class ContentMode(
    @PrimaryKey val contentId: Int,
    val mode: Int
)
