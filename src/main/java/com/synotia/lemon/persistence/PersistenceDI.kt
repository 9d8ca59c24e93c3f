/*
 * Registers the Room database, its DAOs and the persisters, repositories and search objects built
 * on them as Koin singletons. Each DAO definition fetches the one AppDatabase and asks it for that
 * DAO, so every consumer shares one database connection. Each get() call is resolved by the type
 * it is assigned to, so constructor arguments follow from parameter types, not from their order in
 * this module.
 */
package com.synotia.lemon.persistence

import android.content.Context
import androidx.room.Room
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CategoryDao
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
import com.synotia.lemon.search.FullSearchDatabase
import org.koin.dsl.module.module

/**
 * With override set to false, registering a second definition for a type already bound is
 * rejected, not silently replaced.
 */
val persistenceDI = module(override = false) {
    single { DbCleaner(get()) }

    // The thirteen get() calls each resolve to whatever binding matches the matching constructor
    // parameter's type, mostly the DAO singletons below. Adding a parameter needs a matching
    // binding, or resolution fails when this is first requested.
    single<CoursesAndContentsPersister> {
        CoursesAndContentsPersister(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    single<SeminarPersister> {
        SeminarPersister(
            get(),
            get(),
            get(),
            get()
            )
    }

    // Created lazily on first request and then reused. Every DAO binding depends on this one
    // instance.
    single<AppDatabase> {
        createDb(
            get()
        )
    }



    // The cast gives get() the type to look up. Without it the call has no target type to resolve.
    single<ContentFinishedDao> { (get() as AppDatabase).contentFinishedDao() }
    single<ContentModeDao> { (get() as AppDatabase).contentModeDao() }
    single<CourseDao> { (get() as AppDatabase).courseDao() }
    single<NewsDao> { (get() as AppDatabase).newsDao() }
    single<NewsSeenDao> { (get() as AppDatabase).newsSeenDao() }
    single<UserDao> { (get() as AppDatabase).userDao() }
    single<QuestionDao> { (get() as AppDatabase).questionDao() }
    single<CertificateDao> { (get() as AppDatabase).certificateDao() }
    single<UserContentDao> { (get() as AppDatabase).userContentDao() }
    single<ContentApprovalRequestDao> { (get() as AppDatabase).contentApprovalRequestDao() }
    single<FavoriteDao> { (get() as AppDatabase).favoriteDao() }

    single<CustomerSeminarsDao> { (get() as AppDatabase).customerSeminarsDao() }
    single<SeminarFolderDao> { (get() as AppDatabase).seminarFolderDao() }
    single<SeminarMaterialsDao> { (get() as AppDatabase).seminarMaterialsDao() }
    single<SeminarsDao> { (get() as AppDatabase).seminarsDao() }
    single<SeminarVenuesDao> { (get() as AppDatabase).seminarVenuesDao() }
    single<SeminarVenueTrainersDao> { (get() as AppDatabase).seminarVenueTrainersDao() }
    single<TrainerDao> { (get() as AppDatabase).trainerDao() }
    single<VenueDao> { (get() as AppDatabase).venueDao() }


    single<AssetDao> { (get() as AppDatabase).assetDao() }

    single<CategoryDao> { (get() as AppDatabase).categoryDao() }

    single<CourseContentJoinDao> { (get() as AppDatabase).courseContentJoinDao() }

    single<OfflineNetworkCallDao> { (get() as AppDatabase).offlineNetworkCallDao() }
    single<SearchDao> { (get() as AppDatabase).searchDao() }
    // Takes its single dependency by type, like the other bindings, from whatever this container
    // provides.
    single { FullSearchDatabase(get()) }
    single { OverviewRepository(get(), get(), get(), get(), get(), get()) }
    single { ContentRepository(get(), get(), get(), get()) }
}

/**
 * Opens or creates "app.db" for the given Context. When the stored schema version has no migration
 * path, Room drops and recreates the tables, so locally persisted data is lost instead of the
 * build failing.
 */
fun createDb(context: Context): AppDatabase =
    Room.databaseBuilder(context, AppDatabase::class.java, "app.db")
        .fallbackToDestructiveMigration()
        .build()
