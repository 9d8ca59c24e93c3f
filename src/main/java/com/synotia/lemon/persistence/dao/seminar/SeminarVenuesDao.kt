/*
 * Room data access for seminar_venues: lookup by id, all rows, the rows of one seminar, list
 * upsert and full delete.
 */
package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.SeminarVenue

/**
 * The dates of the seminars.
 */
@Dao
interface SeminarVenuesDao {
    /**
     * Null when no row has this id.
     */
    @Query("SELECT * FROM seminar_venues WHERE id = :id")
    fun get(id: Int): SeminarVenue?

    @Query("SELECT * FROM seminar_venues")
    fun getAll(): List<SeminarVenue>

    /**
     * Sorted by startDate, so callers get a seminar's venues in date order.
     */
    @Query("SELECT * FROM seminar_venues WHERE seminarId = :seminarId ORDER BY startDate")
    fun getAllWithSeminarId(seminarId: Int): List<SeminarVenue>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(seminarVenues: List<SeminarVenue>)

    @Query("DELETE FROM seminar_venues")
    fun deleteAll()
}
