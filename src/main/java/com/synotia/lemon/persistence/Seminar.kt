package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A seminar of a folder (seminarFolderId). mandatory and isWebinar are 0/1.
 */
@Entity(tableName = "seminars")
data class Seminar(
    @PrimaryKey val id: Int,
    val seminarFolderId: Int?,
    val title1: String?,
    val title2: String?,
    val description: String?,
    val detailImageUrl: String?,
    val courseContents: String?,
    val requirements: String?,
    val duration: String?,
    val targetGroup: String?,
    val feedbackFormUrl: String?,
    val feedbackFormMaterialId: Int?,
    val mandatory: Int,
    val isWebinar: Int
)
