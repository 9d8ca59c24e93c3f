package com.synotia.lemon.persistence

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.google.gson.GsonBuilder
import com.synotia.lemon.network.apis.CoursesAndContentAnswer
import com.synotia.lemon.search.FullSearchDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PersistenceTest {

    private lateinit var db: AppDatabase

    private val answerJson = """
        {
          "Categories": [{"id": 1, "name": "Safety", "sort": 1}],
          "Courses": [{"id": 10, "title": "Fire course", "category_id": 1, "visible": 1, "sort": 2,
                       "crDate": "2024-01-01 10:00:00"}],
          "Contents": [{"id": 100, "title": "Extinguisher basics", "categoryId": 1, "contentType": 1,
                        "visible": 1, "sort": 1, "crDate": "2024-01-01 10:00:00"}],
          "ContentsForCourses": [{"id": 101, "title": "Evacuation drill", "categoryId": 1, "contentType": 2,
                                  "visible": 1, "sort": 1, "crDate": "2024-01-01 10:00:00"}],
          "CourseContents": [{"contentId": 101, "courseId": 10, "sort": 1}],
          "CustomerContents": [{"id": 5, "contentId": 100, "progress": 0.5, "createdDate": "2024-01-02 10:00:00"}],
          "ContentsFinished": [{"id": 7, "customerId": 3, "contentId": 101, "pointsReceived": 2.0,
                                "createdDate": "2024-01-03 10:00:00"}],
          "CoursesQuestions": [{"id": 50, "courseId": 10, "question": "Which exit?", "certificateQuestion": true,
                                "sort": 1}]
        }
    """

    @Before
    fun setUp() {
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun tearDown() = db.close()

    @Test
    fun syncAnswerIsStoredAndFound() = runBlocking {
        val answer = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
            .fromJson(answerJson, CoursesAndContentAnswer::class.java)
        CoursesAndContentsPersister(
            db, DbCleaner(db), db.assetDao(), db.courseDao(), db.categoryDao(), db.courseContentJoinDao(),
            db.contentApprovalRequestDao(), db.questionDao(), db.contentFinishedDao(), db.userContentDao(),
            db.newsDao(), db.newsSeenDao(), db.favoriteDao()
        ).persist(answer)
        val repository = ContentRepository(db.assetDao(), db.userContentDao(), db.contentFinishedDao(), db.questionDao())

        // The category row holds the content standing on its own; the course content is in the course.
        assertEquals(listOf(100), repository.visibleAssetsInCategory(1).map { it.id })
        assertEquals(listOf(10), db.courseDao().getAllInCategory(1).map { it.id })
        val courseAssets = repository.visibleAssetsForCourse(10)
        assertEquals(listOf(101), courseAssets.map { it.id })
        assertEquals(setOf(101), repository.getFinishedIds(courseAssets + repository.visibleAssetsInCategory(1)))
        assertEquals(0.5, repository.getUserContentForAsset(repository.assetById(100)!!)!!.progress!!, 0.0)
        assertTrue(repository.hasCertificationQuestions(10))

        val search = FullSearchDatabase(db.searchDao())
        search.findAsync("drill")!!.await().use { cursor ->
            assertTrue(cursor.moveToFirst())
            assertEquals(101L, cursor.getLong(0))
            assertEquals("Fire course", cursor.getString(3))
            assertEquals(0, cursor.getInt(4))
            assertEquals(1, cursor.count)
        }
        search.findAsync("FIRE")!!.await().use { cursor ->
            assertTrue(cursor.moveToFirst())
            assertEquals(10L, cursor.getLong(0))
            assertEquals(1, cursor.getInt(4))
        }
        assertNull(search.findAsync("  "))
    }
}
