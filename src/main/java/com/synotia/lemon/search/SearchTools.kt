/*
 * Thin readers that fetch assets and courses for the search view through its contentRepository and
 * courseDao.
 */
package com.synotia.lemon.search

import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.Course

// Database reads of the search view; they block, so callers run them on IO.

object SearchTools {
    fun loadAsset(searchView: SearchView, assetId: Int): Content? = searchView.contentRepository.assetById(assetId)

    fun loadCourse(searchView: SearchView, courseId: Int): Content? = searchView.courseDao.get(courseId)
}

fun loadAllCourses(searchView: SearchView): List<Course> = searchView.courseDao.getAll()

/**
 * Returns only the assets the repository reports as visible for the course id, not all of the
 * course's assets.
 */
fun loadVisibleAssets(searchView: SearchView, course: Course): List<Asset> =
    searchView.contentRepository.visibleAssetsForCourse(course.id)
