/*
 * Room access to the cached categories in tbl_cache_categories: lookup by id, the list ordered by
 * sort, bulk insert with REPLACE, and a full delete.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.Category

@Dao
interface CategoryDao {
    /**
     * Null when no category has the id.
     */
    @Query("SELECT * FROM tbl_cache_categories WHERE id = :id")
    fun get(id: Int): Category?

    @Query("SELECT * FROM tbl_cache_categories ORDER BY sort")
    fun getAll(): List<Category>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(categories: List<Category>)

    @Query("DELETE FROM tbl_cache_categories")
    fun deleteAll()
}
