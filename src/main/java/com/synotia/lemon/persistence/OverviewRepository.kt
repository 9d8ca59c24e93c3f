/*
 * Builds the home overview from cached catalogue rows and fresh per-user data. The catalogue, each
 * category with its sorted visible contents and courses, is loaded on demand and dropped by
 * dataChanged, which Room's invalidation tracker calls on any write to the asset, course or
 * category tables. Each call then adds the user entries, finished ids and favourites, and puts the
 * built in-progress and favourite rows in front. Both getters run in GlobalScope on IO and return
 * Deferred results.
 */
package com.synotia.lemon.persistence

import android.content.Context
import androidx.room.InvalidationTracker
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.home.adapter.CategorySectionHolder
import com.synotia.lemon.persistence.dao.CategoryDao
import com.synotia.lemon.persistence.dao.CourseDao
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * What the home overview shows: the banner contents and one row per category. The catalogue
 * (categories, contents, courses) is read once and kept until dataChanged() is called or a sync
 * writes those tables; the user's entries, finished ids and favourites are read fresh on every
 * call.
 */
class OverviewRepository(
    private val appDatabase: AppDatabase,
    private val categoryDao: CategoryDao,
    private val courseDao: CourseDao,
    private val contentRepository: ContentRepository,
    private val clientConfig: ClientConfig,
    private val context: Context
) {

    /**
     * Volatile because it is written on IO threads and cleared from Room's invalidation callback;
     * null means not loaded.
     */
    @Volatile
    private var mmCatalogue: List<Pair<Category, List<Content>>>? = null

    init {
        // These are the tables the catalogue is read from, so a sync's delete-and-insert clears
        // the cache. Favourites and user entries are not watched, which is why they are read on
        // every call.
        appDatabase.invalidationTracker.addObserver(object : InvalidationTracker.Observer("assets", "courses", "tbl_cache_categories") {
            override fun onInvalidated(tables: MutableSet<String>) = dataChanged()
        })
    }

    /** Drops what was read of the catalogue, so the next call reads the database again. */
    fun dataChanged() {
        mmCatalogue = null
    }

    /** Visible contents and courses with a banner. */
    fun getVisibleBannerAssetsAsync(): Deferred<List<Content>> = GlobalScope.async(Dispatchers.IO) {
        // Contents come before courses, and this list is not sorted here.
        contentRepository.visibleBannerAssets() + courseDao.getAllVisibleWithBanner()
    }

    /**
     * One holder per category that has visible contents or courses, in the categories' order,
     * each with its items by sort. In front of them, when the configuration asks for them and they
     * are not empty: the contents in progress (category id -2) and the favourites (id -1).
     */
    fun getVisibleCategoryHoldersAsync(): Deferred<List<CategorySectionHolder>> = GlobalScope.async(Dispatchers.IO) {
        val catalogue = mmCatalogue ?: loadCatalogue().also { mmCatalogue = it }
        val allContents = catalogue.flatMap { it.second }
        // Only contents can be in progress or favourites; courses drop out here.
        val assets = allContents.filterIsInstance<Asset>()
        val userContents = contentRepository.userContents()
        val finishedContentIds = contentRepository.getFinishedIds(assets)
        // Content and course ids share one set, so items in any row can be marked finished.
        val finishedIds = finishedContentIds.toSet() + contentRepository.finishedCourseIds()

        val holders = mutableListOf<CategorySectionHolder>()
        if (clientConfig.hasCategoryInProgress) {
            // An asset without a user entry counts as progress 0. Progress 0.4 and not finished
            // puts an asset here, while a finished one never appears.
            val inProgress = assets.filter { asset ->
                (userContents[asset.id]?.progress ?: 0.0) > 0.0 && !finishedContentIds.contains(asset.id)
            }
            if (inProgress.isNotEmpty()) {
                holders.add(CategorySectionHolder(Category(-2, context.getString(R.string.content_in_progress_category), -2), inProgress, userContents, finishedIds))
            }
        }
        if (clientConfig.hasCategoryFavorites) {
            val favoriteIds = appDatabase.favoriteDao().getAll().map { it.contentId }.toSet()
            val favorites = assets.filter { favoriteIds.contains(it.id) }
            if (favorites.isNotEmpty()) {
                holders.add(CategorySectionHolder(Category(-1, context.getString(R.string.content_favorite_category), -1), favorites, userContents, finishedIds))
            }
        }
        catalogue.forEach { (category, contents) ->
            holders.add(CategorySectionHolder(category, contents, userContents, finishedIds))
        }
        holders
    }

    private fun loadCatalogue(): List<Pair<Category, List<Content>>> =
        categoryDao.getAll().map { category ->
            val contents: List<Content> = contentRepository.visibleAssetsInCategory(category.id) +
                courseDao.getAllInCategory(category.id).filter { it.visible }
            // sortedBy is stable, so items with equal sort keep assets before courses; assets at
            // sort 2 and 5 with a course at 3 give asset, course, asset. Categories keep the DAO's
            // order, and empty ones are dropped.
            category to contents.sortedBy { it.sort }
        }.filter { it.second.isNotEmpty() }
}
