/*
 * Runs one query that joins two SELECTs with UNION ALL: visible contents, then visible courses,
 * each matched by LIKE on title, info, header or description. For a content, courseName comes from
 * a subquery that picks one linked course with LIMIT 1, and it is null when the content is in no
 * course. ORDER BY type DESC, title puts courses (type 1) before contents, each group sorted by
 * title.
 */
package com.synotia.lemon.persistence.dao

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Query

/**
 * Searches the visible contents and courses. The cursor's columns are, in this order: id, title,
 * content (the info line), courseName (the course a content belongs to, if any) and type (0 for a
 * content, 1 for a course). pattern is a LIKE pattern such as "%word%".
 */
@Dao
interface SearchDao {
    @Query(
        "SELECT assets.id AS id, assets.contentTitle AS title, assets.contentInfo AS content, " +
            "(SELECT courses.contentTitle FROM course_contents INNER JOIN courses ON courses.id = course_contents.courseId " +
            "WHERE course_contents.contentId = assets.id LIMIT 1) AS courseName, 0 AS type " +
            "FROM assets WHERE assets.visible = 1 AND (assets.contentTitle LIKE :pattern OR assets.contentInfo LIKE :pattern " +
            "OR assets.contentHeader LIKE :pattern OR assets.contentDescription LIKE :pattern) " +
            "UNION ALL " +
            "SELECT courses.id AS id, courses.contentTitle AS title, courses.contentInfo AS content, NULL AS courseName, 1 AS type " +
            "FROM courses WHERE courses.visible = 1 AND (courses.contentTitle LIKE :pattern OR courses.contentInfo LIKE :pattern " +
            "OR courses.contentHeader LIKE :pattern OR courses.contentDescription LIKE :pattern) " +
            "ORDER BY type DESC, title"
    )
    /**
     * For example, search("%safety%") returns the matching courses first, then the matching
     * contents. SQLite's LIKE ignores case only for ASCII letters. The caller owns the returned
     * Cursor and must close it.
     */
    fun search(pattern: String): Cursor
}
