/*
 * Combines the in-memory seen set with CacheManager's file checks. The asset checks run in a fixed
 * order, so a missing URL or file name outranks every other state.
 */
package com.synotia.lemon.content

import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.dao.UserContentDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The bubble a content tile shows: new (never opened), newer on the server (the stored file is
 * outdated), seen but not loaded, or a file name / URL the server did not send. The ids of the
 * contents the user has opened are kept in memory, so statusForContent can run on the main thread;
 * init() and update() reload them in the background, reload() at once.
 */
class ContentStatusProvider(
    private val userContentDao: UserContentDao,
    private val cacheManager: CacheManager
) {

    /**
     * Written on IO and read on the main thread; volatile makes each new set visible at once, and
     * a set is never changed after it is built.
     */
    @Volatile
    private var mmSeenContentIds: Set<Int>? = null

    fun init() {
        update()
    }

    fun update() {
        GlobalScope.launch(Dispatchers.IO) { reload() }
    }

    /** Reads the seen contents now; Room refuses the main thread. */
    fun reload() {
        // Entries without a content id are left out.
        mmSeenContentIds = userContentDao.getAll().mapNotNull { it.contentId }.toSet()
    }

    /** Null until the seen contents are known (AssetView then leaves the bubble as it is). */
    fun statusForContent(content: Content): ContentStatus? {
        val seenIds = mmSeenContentIds ?: return null
        // Contents that are neither a course nor an asset get NONE.
        return when (content) {
            is Course -> ContentStatus.COURSE_MULTIPLE
            is Asset -> assetStatus(content, seenIds.contains(content.id))
            else -> ContentStatus.NONE
        }
    }

    private fun assetStatus(asset: Asset, seen: Boolean): ContentStatus {
        val needsFile = asset.contentType in FILE_TYPES
        // Only file types ask CacheManager, so for other types cached is false and the result can
        // only be NEW or NONE.
        val cached = needsFile && cacheManager.isCached(asset)
        return when {
            // Example for a PDF with a URL and a file name: if it has not been seen, the result is
            // NEW even when the file is stored. If seen, stored and outdated, it is
            // NEWER_ON_SERVER. If seen and not stored, it is HAS_SEEN_NOT_LOADED. If seen, stored
            // and current, it is NONE.
            needsFile && asset.contentUrl.isNullOrBlank() -> ContentStatus.URL_MISSING
            needsFile && asset.contentFileName.isNullOrBlank() -> ContentStatus.FILE_NAME_MISSING
            !seen -> ContentStatus.NEW
            cached && cacheManager.isOutdatedContent(asset) -> ContentStatus.NEWER_ON_SERVER
            needsFile && !cached -> ContentStatus.HAS_SEEN_NOT_LOADED
            else -> ContentStatus.NONE
        }
    }

    companion object {
        /** The types ContentManager.showContent opens from a downloaded file. */
        private val FILE_TYPES = setOf(
            ContentType.PDF, ContentType.VIDEO, ContentType.AUDIO, ContentType.WBT, ContentType.FEEDBACK, ContentType.DOWNLOAD
        )
    }
}
