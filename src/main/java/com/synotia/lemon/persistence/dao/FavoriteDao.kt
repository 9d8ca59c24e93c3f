/*
 * Favourites in favorites: read all, add one or many with REPLACE, and remove one content or every
 * favourite.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.Favorite

@Dao
interface FavoriteDao {
    @Query("SELECT * FROM favorites")
    fun getAll(): List<Favorite>

    /**
     * Adding the same favourite again replaces the stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(favorite: Favorite)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(favorites: List<Favorite>)

    /** Removes the content from the favourites. */
    @Query("DELETE FROM favorites WHERE contentId = :contentId")
    fun delete(contentId: Int)

    @Query("DELETE FROM favorites")
    fun deleteAll()
}
