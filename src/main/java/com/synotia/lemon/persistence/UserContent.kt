package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * What the user did with a content (or course): progress, the WBT cookie, the date first seen,
 * the rating, and the test tries. Rows the app makes itself take the content id (or course id)
 * as id.
 */
@Entity(tableName = "user_contents")
data class UserContent(
    @PrimaryKey val id: Int,
    val contentId: Int?,
    val courseId: Int?,
    val progress: Double?,
    val cookie: String?,
    val seenDate: Date?,
    val vote: Int?,
    val createdDate: Date,
    val ratingDialogSeen: Boolean,
    var testTries: Int,
    var lastTestDate: Date?
)
