package com.synotia.lemon.persistence

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.DeleteColumn
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.AutoMigrationSpec
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CategoryDao
import com.synotia.lemon.persistence.dao.CategoryWithAssetsDao
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.ContentApprovalRequestDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.ContentModeDao
import com.synotia.lemon.persistence.dao.CourseContentJoinDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.FavoriteDao
import com.synotia.lemon.persistence.dao.NewsDao
import com.synotia.lemon.persistence.dao.NewsSeenDao
import com.synotia.lemon.persistence.dao.OfflineNetworkCallDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.persistence.dao.SearchDao
import com.synotia.lemon.persistence.dao.UserContentDao
import com.synotia.lemon.persistence.dao.UserDao
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarFolderDao
import com.synotia.lemon.persistence.dao.seminar.SeminarMaterialsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenueTrainersDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao
import com.synotia.lemon.persistence.dao.seminar.SeminarsDao
import com.synotia.lemon.persistence.dao.seminar.TrainerDao
import com.synotia.lemon.persistence.dao.seminar.VenueDao

/**
 * Room generates one upgrade step per AutoMigration entry, using the exported schemas of both
 * versions. The schemas of the older versions are not in the project, so the entries below are
 * left out (commented) and createDb's fallbackToDestructiveMigration rebuilds an older database
 * instead. Changing any entity or view here needs VERSION raised.
 */
@Database(
    entities = [Asset::class, CourseContentJoin::class, User::class, ContentFinished::class, Course::class,
        Question::class, UserContent::class, Favorite::class, ContentMode::class, News::class, Category::class, NewsSeen::class, Certificate::class, Venue::class, Trainer::class, SeminarMaterial::class, SeminarFolder::class, Seminar::class, CustomerSeminar::class, SeminarVenueTrainer::class, SeminarsFts::class, ContentApproval::class,
        OfflineNetworkCall::class, SeminarVenue::class, ContentApprovalLocal::class],
    views = [CategoryView::class],
    version = AppDatabaseVersionInfo.VERSION
//  autoMigrations = [
//      AutoMigration (from = 18, to = 19),
//      AutoMigration (from = 19, to = 20),
//      AutoMigration (from = 20, to = 21),
//      AutoMigration (from = 21, to = 22),
//      AutoMigration (from = 22, to = 23),
//      AutoMigration (from = 24, to = 25),
//      AutoMigration (from = 25, to = 26),
//      AutoMigration (from = 26, to = 27),
//      AutoMigration (from = 27, to = 28),
//      AutoMigration (from = 28, to = 29, spec = AppDatabase.AutoMigration28to29::class),
//      AutoMigration (from = 29, to = 30),
//      AutoMigration (from = 30, to = 31),
//      AutoMigration (from = 31, to = 32),
//      AutoMigration (from = 34, to = 35),
//  ]
)
/**
 * Room generates the implementation of this class and every abstract DAO getter below. Each entity
 * listed above becomes a table in this database.
 */
@TypeConverters(DateConverter::class, ContentTypeConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun assetDao(): AssetDao
    abstract fun categoryDao(): CategoryDao
    abstract fun categoryWithAssetsDao(): CategoryWithAssetsDao
    abstract fun certificateDao(): CertificateDao
    abstract fun contentApprovalRequestDao(): ContentApprovalRequestDao
    abstract fun contentFinishedDao(): ContentFinishedDao
    abstract fun contentModeDao(): ContentModeDao
    abstract fun courseContentJoinDao(): CourseContentJoinDao
    abstract fun courseDao(): CourseDao
    abstract fun favoriteDao(): FavoriteDao
    abstract fun newsDao(): NewsDao
    abstract fun newsSeenDao(): NewsSeenDao
    abstract fun offlineNetworkCallDao(): OfflineNetworkCallDao
    abstract fun questionDao(): QuestionDao
    abstract fun searchDao(): SearchDao
    abstract fun seminarFolderDao(): SeminarFolderDao
    abstract fun seminarMaterialsDao(): SeminarMaterialsDao
    abstract fun seminarsDao(): SeminarsDao
    abstract fun seminarVenuesDao(): SeminarVenuesDao
    abstract fun seminarVenueTrainersDao(): SeminarVenueTrainersDao
    abstract fun trainerDao(): TrainerDao
    abstract fun userContentDao(): UserContentDao
    abstract fun userDao(): UserDao
    abstract fun venueDao(): VenueDao
    abstract fun customerSeminarsDao(): CustomerSeminarsDao

    /**
     * Room cannot tell a dropped column from a renamed one on its own. These annotations tell the
     * 28 to 29 step to drop cache_serverTimestamp from both cache tables. Without them, Room
     * cannot generate that step.
     */
    @DeleteColumn(tableName = "tbl_cache_assets", columnName = "cache_serverTimestamp")
    @DeleteColumn(tableName = "tbl_cache_courses", columnName = "cache_serverTimestamp")
    class AutoMigration28to29: AutoMigrationSpec
}
