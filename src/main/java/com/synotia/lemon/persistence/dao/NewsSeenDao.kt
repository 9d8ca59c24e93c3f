/*
 * Read-all and REPLACE insert for news_seen, a table of its own beside the seen column of news.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.NewsSeen

@Dao
interface NewsSeenDao {
    @Query("SELECT * FROM news_seen")
    fun getAll(): List<NewsSeen>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(newsSeen: NewsSeen)
}
