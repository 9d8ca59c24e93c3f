package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.Fts4

/**
 * Full-text index over the seminars' titles and descriptions; Room keeps it in step with the
 * seminars table.
 */
@Fts4(contentEntity = Seminar::class)
@Entity(tableName = "seminars_fts")
data class SeminarsFts(
    val title1: String?,
    val title2: String?,
    val description: String?
)
