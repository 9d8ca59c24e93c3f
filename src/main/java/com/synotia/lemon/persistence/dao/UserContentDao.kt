/*
 * Per-content and per-course progress rows in user_contents, read one at a time or all at once and
 * written with REPLACE. In getForAsset(8), a row with contentId 8 matches, and so does a row with
 * a null contentId and courseId 8; a row with contentId 3 and courseId 8 does not.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.UserContent

@Dao
interface UserContentDao {
    /**
     * The entry of a content, or of a course when the entry has no content id (the way
     * content.ContentManager keys its entries).
     */
    @Query("SELECT * FROM user_contents WHERE contentId = :id OR (contentId IS NULL AND courseId = :id) LIMIT 1")
    fun getForAsset(id: Int): UserContent?

    @Query("SELECT * FROM user_contents")
    fun getAll(): List<UserContent>

    /**
     * REPLACE overwrites the row with the same id, which is how rows keyed by a content or course
     * id get updated.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userContent: UserContent)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(userContents: List<UserContent>)

    @Query("DELETE FROM user_contents")
    fun deleteAll()
}
