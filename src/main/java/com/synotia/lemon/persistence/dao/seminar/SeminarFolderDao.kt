/*
 * Seminar folders in seminar_folders, replaced wholesale by SeminarPersister. getAll has no ORDER
 * BY, so a caller that needs the overview order must sort by SeminarFolder.sort itself.
 */
package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.SeminarFolder

@Dao
interface SeminarFolderDao {
    /**
     * Null when no folder has the id.
     */
    @Query("SELECT * FROM seminar_folders WHERE id = :id")
    fun get(id: Int): SeminarFolder?

    @Query("SELECT * FROM seminar_folders")
    fun getAll(): List<SeminarFolder>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(folders: List<SeminarFolder>)

    @Query("DELETE FROM seminar_folders")
    fun deleteAll()
}
