package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A content (contentId) or course (courseId) the user has finished. An id of 0 lets the database
 * give the next free one. submitted is true for rows the app wrote itself after telling the server.
 */
@Entity(tableName = "contents_finished")
data class ContentFinished(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val customerId: Int,
    val contentId: Int?,
    val courseId: Int?,
    val pointsReceived: Double,
    val createdDate: Date,
    val submitted: Boolean
)
