package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A news entry the user has opened on this device; kept apart from News, so a sync that
 * replaces the news keeps it.
 */
@Entity(tableName = "news_seen")
data class NewsSeen(
    @PrimaryKey val newsId: Int,
    val seenDate: Date
)
