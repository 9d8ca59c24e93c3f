/*
 * Stores a parsed sync answer and a parsed seminar answer through their persisters into an
 * in-memory Room database, then reads them back through the repository, the DAOs, the category
 * view and the full-text search. Every test starts from a new database, built in setUp and closed
 * in tearDown. Each JSON is parsed with the same Gson whose date pattern matches its date strings.
 */
package com.synotia.lemon.persistence

import android.app.Application
import androidx.room.Room
import com.google.gson.GsonBuilder
import com.synotia.lemon.network.apis.CoursesAndContentAnswer
import com.synotia.lemon.network.model.BackendCustomerCertificate
import com.synotia.lemon.network.model.BackendSeminarData
import com.synotia.lemon.search.FullSearchDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PersistenceTest {

    private lateinit var db: AppDatabase
    /**
     * The date pattern matches strings such as the crDate values in the JSON below; dates in
     * another layout would not parse.
     */
    private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()

    /**
     * Content 100 is listed under Contents, while content 101 is listed only under
     * ContentsForCourses and tied to course 10 through CourseContents; both carry categoryId 1.
     */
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
        // Main-thread queries are allowed because the tests call the DAOs directly without
        // switching threads.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun tearDown() = db.close()

    @Test
    fun syncAnswerIsStoredAndFound() = runBlocking {
        val answer = gson.fromJson(answerJson, CoursesAndContentAnswer::class.java)
        CoursesAndContentsPersister(
            db, DbCleaner(db), db.assetDao(), db.courseDao(), db.categoryDao(), db.courseContentJoinDao(),
            db.contentApprovalRequestDao(), db.questionDao(), db.contentFinishedDao(), db.userContentDao(),
            db.newsDao(), db.newsSeenDao(), db.favoriteDao()
        ).persist(answer)
        val repository = ContentRepository(db.assetDao(), db.userContentDao(), db.contentFinishedDao(), db.questionDao())

        // The category row holds the content standing on its own; the course content is in the course.
        assertEquals(listOf(100), repository.visibleAssetsInCategory(1).map { it.id })
        assertEquals(listOf(10), db.courseDao().getAllInCategory(1).map { it.id })
        // Content 101 is found through its CourseContents link to course 10.
        val courseAssets = repository.visibleAssetsForCourse(10)
        assertEquals(listOf(101), courseAssets.map { it.id })
        // Both 100 and 101 are passed in, but only 101 has a ContentsFinished entry; the progress
        // of 0.5 on 100 does not make it finished.
        assertEquals(setOf(101), repository.getFinishedIds(courseAssets + repository.visibleAssetsInCategory(1)))
        assertEquals(0.5, repository.getUserContentForAsset(repository.assetById(100)!!)!!.progress!!, 0.0)
        assertTrue(repository.hasCertificationQuestions(10))
        // The category view relates assets by categoryId alone, so course content 101 appears here
        // next to 100, unlike in visibleAssetsInCategory.
        assertEquals(listOf(1 to setOf(100, 101)),
            db.categoryWithAssetsDao().allCoursesWithAssets().map { it.category!!.id to it.assets.map { asset -> asset.id }.toSet() })

        val search = FullSearchDatabase(db.searchDao())
        // "drill" matches only the title of content 101; column 3 holds the title of its course,
        // and column 4 is 0 for this content row.
        search.findAsync("drill")!!.await().use { cursor ->
            assertTrue(cursor.moveToFirst())
            assertEquals(101L, cursor.getLong(0))
            assertEquals("Fire course", cursor.getString(3))
            assertEquals(0, cursor.getInt(4))
            assertEquals(1, cursor.count)
        }
        // The upper-case query still finds course 10 by its title "Fire course", and column 4 is 1
        // for the course row.
        search.findAsync("FIRE")!!.await().use { cursor ->
            assertTrue(cursor.moveToFirst())
            assertEquals(10L, cursor.getLong(0))
            assertEquals(1, cursor.getInt(4))
        }
        // A query of only blanks gives null rather than a pending result.
        assertNull(search.findAsync("  "))
    }

    @Test
    fun seminarsAndCertificatesAreStored() {
        val seminars = gson.fromJson(
            """
            {"seminarFolders": [{"id": 1, "title1": "First aid", "sort": 1}],
             "seminars": [{"id": 20, "seminarFolderId": 1, "title1": "Basics", "mandatory": 1, "isWebinar": 0}],
             "seminarVenues": [{"id": 30, "seminarId": 20, "venueId": 4, "startDate": "2030-05-01 00:00:00",
                                "endDate": "2030-05-01 00:00:00", "startTime": "09:00"}],
             "venues": [{"id": 4, "name": "Hall", "city": "Bonn"}],
             "customerSeminars": [{"id": 40, "customerId": 3, "seminarVenueId": 30, "state": 3, "approved": 0,
                                   "createdDate": "2030-01-01 00:00:00"}]}
            """, BackendSeminarData::class.java
        )
        // The seminar answer is persisted through the seminar DAOs, and venue 4 is read back
        // through venueDao.
        SeminarPersister(db, db.seminarsDao(), db.seminarVenuesDao(), db.customerSeminarsDao()).persist(seminars)

        assertEquals(listOf(20), db.seminarsDao().getAllWithFolderId(1).map { it.id })
        // The single seminar venue of seminar 20 points to venue 4, whose city is read back.
        assertEquals("Bonn", db.venueDao().get(db.seminarVenuesDao().getAllWithSeminarId(20).single().venueId)!!.city)
        // A place on the waiting list counts as booked.
        assertEquals(listOf(30), db.customerSeminarsDao().getAllBooked().map { it.seminarVenueId })

        // Two days ahead: 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms after now.
        val soon = Date(System.currentTimeMillis() + 2L * 24 * 60 * 60 * 1000)
        db.certificateDao().insert(
            BackendCustomerCertificate(8, 3, 10, null, "https://host/c.pdf", "c.pdf", null, null, soon, Date(), "R1").toCertificate()
        )
        val certificate = db.certificateDao().getCertificate(null, 10)
        assertEquals("c.pdf", certificate.pdfFilename)
        // Two days of validity left is less than 7 days but not less than 1 day, so the first
        // check holds and the second fails.
        assertTrue(validLessThanDays(certificate, 7))
        assertFalse(validLessThanDays(certificate, 1))
    }
}
