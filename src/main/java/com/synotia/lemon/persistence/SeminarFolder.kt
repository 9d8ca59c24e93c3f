package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A group of seminars on the seminar overview, in the order of sort.
 */
@Entity(tableName = "seminar_folders")
data class SeminarFolder(
    @PrimaryKey val id: Int,
    val title1: String?,
    val title2: String?,
    val description: String?,
    val detailImageUrl: String?,
    val sort: Int
)
