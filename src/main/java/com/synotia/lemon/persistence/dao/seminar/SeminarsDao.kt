/*
 * Room data access for the seminars table: lookup by id, all rows, the rows of one folder, list
 * upsert and full delete.
 */
package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.Seminar

@Dao
interface SeminarsDao {
    @Query("SELECT * FROM seminars WHERE id = :id")
    fun get(id: Int): Seminar?

    @Query("SELECT * FROM seminars")
    fun getAll(): List<Seminar>

    /**
     * The seminars filed under one folder, in no fixed order, since the query has no ORDER BY.
     */
    @Query("SELECT * FROM seminars WHERE seminarFolderId = :folderId")
    fun getAllWithFolderId(folderId: Int): List<Seminar>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(seminars: List<Seminar>)

    @Query("DELETE FROM seminars")
    fun deleteAll()
}
