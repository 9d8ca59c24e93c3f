/*
 * Answers course-progress questions from the finished-contents table, with each call switching to
 * IO so it can be awaited from the main thread.
 */
package com.synotia.lemon.course

import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * What the user has finished of a course: its finished contents and the course itself.
 */
class CourseManager(private val contentFinishedDao: ContentFinishedDao) {

    /** Those of the given content ids the user has finished. */
    suspend fun finishedContentsInCourse(contentIds: List<Int>): Collection<Int> = withContext(Dispatchers.IO) {
        // The table is read once into a set. The result keeps the order of contentIds, and
        // duplicates in it stay duplicated.
        val finished = contentFinishedDao.getAll().mapNotNull { it.contentId }.toSet()
        contentIds.filter { finished.contains(it) }
    }

    suspend fun isCourseFinished(course: Course): Boolean = withContext(Dispatchers.IO) {
        contentFinishedDao.getEntryForCourseId(course.id) != null
    }
}
