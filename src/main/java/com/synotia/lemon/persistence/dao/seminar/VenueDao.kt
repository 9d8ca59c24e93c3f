/*
 * Room data access for venues: a lookup by id that is null when no row matches, a list upsert that
 * replaces rows with the same key, and a full delete.
 */
package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.Venue

@Dao
interface VenueDao {
    @Query("SELECT * FROM venues WHERE id = :id")
    fun get(id: Int): Venue?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(venues: List<Venue>)

    @Query("DELETE FROM venues")
    fun deleteAll()
}
