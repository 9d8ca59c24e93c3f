package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A file (or a course, courseId) handed out with a seminar. contentType is the server's content
 * type code.
 */
@Entity(tableName = "seminar_materials")
data class SeminarMaterial(
    @PrimaryKey val id: Int,
    val seminarId: Int,
    val title1: String?,
    val title2: String?,
    val contentType: Int,
    val contentUrl: String?,
    val contentFilename: String?,
    val courseId: Int?,
    val contentId: Int?,
    val createdDate: Date,
    val modifiedDate: Date?,
    val fileSize: Int?,
    val fileDuration: String?,
    val visible: Int
)
