package com.synotia.lemon.persistence

import androidx.room.Entity

/**
 * One content of a course, at place sort within it.
 */
@Entity(tableName = "course_contents", primaryKeys = ["courseId", "contentId"])
data class CourseContentJoin(
    val contentId: Int,
    val courseId: Int,
    val sort: Int
)
