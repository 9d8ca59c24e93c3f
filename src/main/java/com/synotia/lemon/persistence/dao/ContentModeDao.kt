/*
 * Keeps a ContentMode per content in content_modes: get reads it back by contentId, or null when
 * there is none, and insert replaces a row that clashes on its key.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.ContentMode

@Dao
interface ContentModeDao {
    @Query("SELECT * FROM content_modes WHERE contentId = :contentId")
    fun get(contentId: Int): ContentMode?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(contentMode: ContentMode)
}
