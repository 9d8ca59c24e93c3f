/*
 * Materials of all seminars in seminar_materials, replaced wholesale by SeminarPersister. getAll
 * returns every row, hidden (visible 0) ones included and all seminars mixed together, so callers
 * must filter by seminarId and visible themselves.
 */
package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.SeminarMaterial

@Dao
interface SeminarMaterialsDao {
    @Query("SELECT * FROM seminar_materials")
    fun getAll(): List<SeminarMaterial>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(materials: List<SeminarMaterial>)

    @Query("DELETE FROM seminar_materials")
    fun deleteAll()
}
