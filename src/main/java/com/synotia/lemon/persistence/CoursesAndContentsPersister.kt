/*
 * Replaces the stored catalogue with a sync answer inside one transaction. It first reads what
 * must survive, the ratingDialogSeen of user entries and the news seen on this device. It then
 * empties the tables through DbCleaner and inserts each list of the answer, treating a missing
 * list as empty. A failure anywhere rolls the whole sync back and the previous catalogue stays, so
 * readers never see the tables half filled.
 */
package com.synotia.lemon.persistence

import com.synotia.lemon.network.apis.CoursesAndContentAnswer
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CategoryDao
import com.synotia.lemon.persistence.dao.ContentApprovalRequestDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.CourseContentJoinDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.FavoriteDao
import com.synotia.lemon.persistence.dao.NewsDao
import com.synotia.lemon.persistence.dao.NewsSeenDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.persistence.dao.UserContentDao
import timber.log.Timber

/**
 * Turns the catalogue sync's answer into rows: the stored catalogue and the user's entries are
 * replaced by the answer's, in one transaction.
 */
class CoursesAndContentsPersister(
    private val appDatabase: AppDatabase,
    private val dbCleaner: DbCleaner,
    private val assetDao: AssetDao,
    private val courseDao: CourseDao,
    private val categoryDao: CategoryDao,
    private val courseContentJoinDao: CourseContentJoinDao,
    private val contentApprovalRequestDao: ContentApprovalRequestDao,
    private val questionDao: QuestionDao,
    private val contentFinishedDao: ContentFinishedDao,
    private val userContentDao: UserContentDao,
    private val newsDao: NewsDao,
    private val newsSeenDao: NewsSeenDao,
    private val favoriteDao: FavoriteDao
) {

    fun persist(answer: CoursesAndContentAnswer) {
        appDatabase.runInTransaction(Runnable {
            // Read before the tables are emptied: a user entry keeps ratingDialogSeen from its
            // stored row.
            val userContents = answer.customerContents.orEmpty().map { it.toUserContent(userContentDao) }
            // A news entry counts as seen when the server says so or this device has opened it.
            val seenNewsIds = answer.customerNews.orEmpty().filter { it.seenDate != null }.map { it.newsId }.toSet() +
                newsSeenDao.getAll().map { it.newsId }

            // DbCleaner's own transaction runs nested inside this one, so its deletes commit or
            // roll back together with the inserts below.
            dbCleaner.deleteContentData()

            categoryDao.insertAll(answer.categories.orEmpty().map { it.toCategory() })
            courseDao.insertAll(answer.courses.orEmpty().map { it.toCourse() })
            // A content that stands on its own as well as in a course is kept as standing on its
            // own, so it stays in its category.
            assetDao.insertAll(answer.contentForCourse.orEmpty().map { it.toAsset(true) })
            assetDao.insertAll(answer.contents.orEmpty().map { it.toAsset(false) })
            courseContentJoinDao.insertAll(answer.courseContent.orEmpty().map { it.toCourseContentJoin() })
            contentApprovalRequestDao.insertAll(answer.contentApprovalRequests.orEmpty().map { it.toContentApproval() })
            // Course and content certification questions go into the same table in one insert.
            questionDao.insertAll(
                (answer.courseCourseQuestions.orEmpty() + answer.contentCourseQuestions.orEmpty()).map { it.toQuestion() }
            )
            contentFinishedDao.insertAll(answer.finishedContent.orEmpty().map { it.toContentFinished() })
            userContentDao.insertAll(userContents)
            // The seen set joins the server's answer with the device's own marks, so an entry
            // opened here but not yet reported still shows as read. DbCleaner does not empty
            // news_seen, so those marks carry over from sync to sync.
            newsDao.insertAll(answer.news.orEmpty().map { it.toNews().copy(seen = seenNewsIds.contains(it.id)) })
            favoriteDao.insertAll(answer.customerFavorites.orEmpty().map { it.toFavorite() })
        })
        // This is logged after the transaction ends, and the counts come from the answer, not from
        // the rows written.
        Timber.d("----- persisted ${answer.courses?.size ?: 0} courses and ${answer.contents?.size ?: 0} contents")
    }
}
