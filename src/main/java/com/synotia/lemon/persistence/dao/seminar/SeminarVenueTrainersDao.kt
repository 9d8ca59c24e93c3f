/*
 * Room data access for seminar_venue_trainers rows: reads the rows of one seminar venue, upserts
 * lists and empties the table.
 */
package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.SeminarVenueTrainer

@Dao
interface SeminarVenueTrainersDao {
    /** The trainers of one seminar date. */
    @Query("SELECT * FROM seminar_venue_trainers WHERE seminarVenueId = :seminarVenueId")
    fun getAllWithSeminarVenueId(seminarVenueId: Int): List<SeminarVenueTrainer>

    /**
     * REPLACE overwrites a row whose primary key already exists instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(seminarVenueTrainers: List<SeminarVenueTrainer>)

    @Query("DELETE FROM seminar_venue_trainers")
    fun deleteAll()
}
