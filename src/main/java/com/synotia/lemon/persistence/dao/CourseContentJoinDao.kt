/*
 * Links between courses and their contents in course_contents. getForCourse lists a course's links
 * by sort, the same order AssetDao.getVisibleForCourse uses.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.CourseContentJoin

@Dao
interface CourseContentJoinDao {
    @Query("SELECT * FROM course_contents WHERE courseId = :courseId ORDER BY sort")
    fun getForCourse(courseId: Int): List<CourseContentJoin>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(joins: List<CourseContentJoin>)

    /**
     * Removes the links of every course.
     */
    @Query("DELETE FROM course_contents")
    fun deleteAll()
}
