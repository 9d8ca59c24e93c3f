/*
 * News rows in news. markSeen flips the seen column of one row in place, while insertAll writes
 * whole rows.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.News

@Dao
interface NewsDao {
    @Query("SELECT * FROM news")
    fun getAll(): List<News>

    /**
     * Null when no news item has the id.
     */
    @Query("SELECT * FROM news WHERE id = :id")
    fun get(id: Int): News?

    @Query("UPDATE news SET seen = 1 WHERE id = :id")
    fun markSeen(id: Int)

    /**
     * A REPLACE of an existing row writes the incoming row's seen value over the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(news: List<News>)

    @Query("DELETE FROM news")
    fun deleteAll()
}
