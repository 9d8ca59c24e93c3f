/*
 * Wraps the asset, user-content, finished and question DAOs behind the queries the screens and
 * OverviewRepository use. Finished state is worked out here by matching ids against the finished
 * rows, and user entries are keyed by id for lookups. Only hasCertificationQuestions switches to
 * IO by itself.
 */
package com.synotia.lemon.persistence

import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.persistence.dao.UserContentDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Read access to the stored contents and the user's work on them. The plain functions read the
 * database on the calling thread, so they are called off the main thread.
 */
class ContentRepository(
    private val assetDao: AssetDao,
    private val userContentDao: UserContentDao,
    private val contentFinishedDao: ContentFinishedDao,
    private val questionDao: QuestionDao
) {

    fun visibleAssets(): List<Asset> = assetDao.getAllVisible()

    /**
     * Null when the id is not stored, and NewsDetailViewModel uses that to route a link to a
     * course.
     */
    fun assetById(id: Int): Asset? = assetDao.get(id)

    fun getUserContentForAsset(asset: Asset): UserContent? = userContentDao.getForAsset(asset.id)

    /** The visible contents of the course, in the course's order. */
    fun visibleAssetsForCourse(courseId: Int): List<Asset> = assetDao.getVisibleForCourse(courseId)

    /** The visible contents standing on their own in the category (course contents left out). */
    fun visibleAssetsInCategory(categoryId: Int): List<Asset> = assetDao.getAllVisibleInCategory(categoryId)

    fun visibleBannerAssets(): List<Asset> = assetDao.getAllVisibleWithBanner()

    /** The user's entries, by the id of their content (or course, for an entry without content). */
    fun userContents(): Map<Int, UserContent> =
        userContentDao.getAll().associateBy { it.contentId ?: it.courseId ?: it.id }

    /** The ids of those of the given contents that the user has finished. */
    fun getFinishedIds(assets: List<Asset>): Collection<Int> {
        // All finished rows are read and reduced to their content ids, so course rows, whose
        // contentId is null, drop out.
        val finishedContentIds = contentFinishedDao.getAll().mapNotNull { it.contentId }.toSet()
        // Assets 3, 5 and 8 with finished contents 5 and 9 give {5}, and an empty asset list gives
        // an empty set.
        return assets.map { it.id }.filter { finishedContentIds.contains(it) }.toSet()
    }

    /** The ids of the courses the user has finished. */
    fun finishedCourseIds(): Set<Int> = contentFinishedDao.getAll().mapNotNull { it.courseId }.toSet()

    /** Whether the course has questions for its certification. */
    suspend fun hasCertificationQuestions(courseId: Int): Boolean = withContext(Dispatchers.IO) {
        // Runs on IO by itself, so a caller on Main can await it directly.
        questionDao.getCertificateQuestionsForCourse(courseId).isNotEmpty()
    }
}
