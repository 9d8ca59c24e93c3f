package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A news entry; seen is true once the user has opened it.
 */
@Entity(tableName = "news")
data class News(
    @PrimaryKey val id: Int,
    val title: String?,
    val subTitle: String?,
    val imagesSubTitle: String?,
    val thumbnailUrl: String?,
    val detailImageUrl: String?,
    val fileSize: Int?,
    val content: String?,
    val contentUrl: String?,
    val mdDate: Date?,
    val creationDate: Date,
    val seen: Boolean
)
