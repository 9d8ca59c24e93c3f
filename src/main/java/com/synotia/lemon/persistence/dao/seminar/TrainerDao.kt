/*
 * Room data access for trainers: a lookup by id that is null when no row matches, an upsert with
 * REPLACE and a full delete.
 */
package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.Trainer

@Dao
interface TrainerDao {
    @Query("SELECT * FROM trainers WHERE id = :id")
    fun get(id: Int): Trainer?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(trainers: List<Trainer>)

    @Query("DELETE FROM trainers")
    fun deleteAll()
}
