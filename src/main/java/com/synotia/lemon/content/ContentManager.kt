/*
 * Opens learning assets by content type and records the user's progress, test attempts, completion
 * and favorites. showContent reads the stored UserContent row on the IO dispatcher, then calls a
 * LemonNavigator method chosen by contentType; a link is logged as finished as soon as it opens.
 * UserContent rows are keyed by the content id, or by the course id when there is none, and the
 * loader and emptyUserContent use the same rule. logContentProgress saves the row, reports
 * progress to the server for non-default users, and marks content finished only if no
 * ContentFinished entry exists yet. The test gates read the tries count and last test date that
 * logContentTestTriesData and logContentProgress write.
 */
package com.synotia.lemon.content

import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.ContentFinished
import com.synotia.lemon.persistence.Favorite
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.FavoriteDao
import com.synotia.lemon.persistence.dao.UserContentDao
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.toLocalTimeZone
import com.synotia.lemon.util.toUTCTimeZone

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class ContentManager(
    val networkManager: NetworkManager,
    val lemonNavigator: LemonNavigator,
    private val contentFinishedDao: ContentFinishedDao,
    private val userContentDao: UserContentDao,
    private val favoriteDao: FavoriteDao,
    private val contentStatusProvider: ContentStatusProvider,
    val cacheManager: CacheManager,
    private val defaultUser: DefaultLogin,
    private val userDataProvider: UserDataProvider
) {

    /**
     * Returns at once: the work runs in a GlobalScope coroutine on the main thread, which waits
     * for the DAO read on IO before navigating. streamContent is only passed on for video and
     * audio.
     */
    fun showContent(asset: Asset, streamContent: Boolean = false) {

        GlobalScope.launch(Dispatchers.Main) {

            val userContent = withContext(Dispatchers.IO) {
                userContentDao.getForAsset(asset.id)
            }

            Timber.d("DATA_STRUCT::: showContent: $userContent for asset: $asset")

            // When the asset limits test tries and the stored count has reached that limit, the
            // code only logs; the navigation below still runs.
            if (asset.testTriesCount > 0) {
                val alreadyTriedCount = userContent?.testTries ?: 0
                if (alreadyTriedCount >= asset.testTriesCount) {
                    Timber.d("TEST_TRIES:::: KABOOOOOOOOOOOOOOOOOOOOOOOOOM")
                }
            }

            when (asset.contentType) {
                ContentType.PDF -> {

                    // If the cache cannot supply a file, the coroutine ends here without
                    // navigating. Stored progress is rounded to an Int and is null when there is
                    // no row.
                    val fileUri = cacheManager.createFile(asset) ?: return@launch
                    lemonNavigator.navigateToContentPdf(
                        fileUri,
                        asset.points ?: 0,
                        asset.id,
                        userContent?.progress?.roundToInt(),
                        asset.contentTitle,
                        asset.contentInfo
                    )
                }
                ContentType.WBT -> {
                    lemonNavigator.navigateToContentWBT(
                        asset,
                        userContent,
                        asset.contentTitle
                    )
                }
                ContentType.FEEDBACK -> {
                    lemonNavigator.navigateToContentFeedback(
                        asset,
                        userContent,
                        asset.contentTitle
                    )
                }
                ContentType.VIDEO, ContentType.AUDIO -> {
                    // For audio, title "Intro" and info "5 min" give the subtitle "Intro | 5 min";
                    // video gets null.
                    val subtitle = asset.let {
                        if (it.contentType == ContentType.AUDIO) {
                            "${it.contentTitle} | ${it.contentInfo}"
                        } else {
                            null
                        }
                    }
                    lemonNavigator.navigateToContentAudioVideo(
                        asset,
                        userContent,
                        subtitle,
                        streamContent,
                        asset.streamingUrl
                    )
                }
                ContentType.LINK -> {
                    Timber.d("----- external link: $asset")

                    // A link with no contentUrl does nothing. Otherwise progress is fileDuration
                    // parsed as a Double (1.0 when it is missing or not numeric), and finished is
                    // true, so the first open records completion and awards the points.
                    asset.contentUrl?.let {
                        lemonNavigator.navigateToContentLink(it)

                        logContentProgress(
                            asset.id,
                            asset.fileDuration?.toDoubleOrNull() ?: 1.0,
                            true,
                            asset.points ?: 0
                        )
                    }
                }
                ContentType.DOWNLOAD -> {
                    lemonNavigator.navigateToContentDownload(asset)
                }
                else -> {
                    Timber.d("----- contentType: unknown! ${asset.contentTitle}")
                }
            }
        }
    }

    /**
     * Loads the row, or builds a fresh one keyed as emptyUserContent does, stamps the last test
     * date in UTC and adds one to testTries before saving it.
     */
    suspend fun logContentTestTriesData(contentId: Int?, courseId: Int?) {

        if (contentId == null && courseId == null) {
            throw IllegalArgumentException("Either contentId or courseId must not be null!")
        }

        val userContent = (loadForContentIdOrCourseId(contentId = contentId, courseId = courseId)
            ?: emptyUserContent(contentId, courseId)).apply {
            lastTestDate = Date().toUTCTimeZone()
            testTries++
        }

        Timber.d("FOOOOO:::: ---- logContentTestTriesData contentId: $contentId  courseId: $courseId userContent: $userContent")


        userContentDao.insert(userContent)
    }

    /**
     * A limit of 0 means no limit, and a missing row means no tries yet, so both return false.
     * With a limit of 3, a stored count of 3 returns true and a count of 2 returns false.
     */
    suspend fun maxTestTriesForContentReached(contentId: Int?, courseId: Int?, testTries: Int): Boolean {

        if (testTries == 0) {
            return false
        }

        val loadContent = loadForContentIdOrCourseId(contentId, courseId)

        val alreadyTriedCount = loadContent?.testTries

        Timber.d("FOOOOO:::: alreadyTriedCount: $alreadyTriedCount testTries: $testTries content: $loadContent")

        if (alreadyTriedCount == null) {
            return false
        } else {
            return alreadyTriedCount >= testTries
        }
    }

    /**
     * interval is in days. The Boolean says whether a retry is allowed, and the interval is
     * returned unchanged beside it.
     */
    suspend fun testCanBeRetriedByTimeInterval(
        contentId: Int?,
        courseId: Int?,
        interval: Int
    ): Pair<Boolean, Int> {

        if (contentId == null && courseId == null) {
            throw IllegalArgumentException("Either contentId or courseId must not be null!")
        }

        // The hour values feed only the log line below.
        val intervalAsMillis = TimeUnit.DAYS.toMillis(interval.toLong())
        val intervalAsHours = TimeUnit.DAYS.toHours(interval.toLong())


        if (interval == 0) {
            return true to interval
        }

        val content = loadForContentIdOrCourseId(contentId, courseId)

        // With no row or no recorded test date, a retry is allowed.
        val lastTestDate = content?.lastTestDate ?: return true to interval

        // The date is stored in UTC, so it is converted back before it is compared with the
        // current time. With interval 1 the limit is 86,400,000 ms; a test taken 20 hours ago
        // gives 72,000,000 ms, so the result is false.
        val diff = Date().time - lastTestDate.toLocalTimeZone().time

        val diffInHours = TimeUnit.MILLISECONDS.toHours(diff)

        Timber.d("FOOOOO:::: diff: $diff intervalAsMillis: $intervalAsMillis diffInHours: $diffInHours intervalAsHours: $intervalAsHours")

        return (diff >= intervalAsMillis) to interval
    }

    private suspend fun loadForContentIdOrCourseId(contentId: Int?, courseId: Int?): UserContent? {

        // This check ensures the courseId!! below cannot throw.
        if (contentId == null && courseId == null) {
            throw IllegalArgumentException("Either contentId or courseId must not be null!")
        }

        // entries are keyed by the content id, or by the course id when there is no content id
        val loadContent = withContext(Dispatchers.IO) {
            userContentDao.getForAsset(contentId ?: courseId!!)
        }

        Timber.d("FOOOOO:::: loadForContentIdOrCourseId contentId: $contentId courseId: $courseId content: $loadContent")

        return loadContent
    }

    /**
     * Reads the old finished entry before any write, so that completion is recorded only once.
     */
    suspend fun logContentProgress(contentId: Int, progress: Double, finished: Boolean, points: Int, cookieString: String? = null) {
        Timber.d("---- logContentProgress (user) $progress $finished")

        withContext(Dispatchers.IO) {

            val oldEntry = withContext(Dispatchers.IO) {
                contentFinishedDao.getEntryForAssetId(contentId)
            }

            val newEntry = withContext(Dispatchers.IO) {
                // The copy keeps the other fields but replaces cookie, which becomes null when no
                // cookieString is given. It also resets lastTestDate to now, which restarts the
                // interval that testCanBeRetriedByTimeInterval checks.
                userContentDao.getForAsset(contentId)?.run {
                    copy(
                        progress = progress,
                        cookie = cookieString,
                        lastTestDate = Date().toUTCTimeZone()
                    )
                } ?: emptyUserContent(contentId, null, progress)
            }

            // The default user is never reported to the server; only local storage is updated.
            if (!defaultUser.currentUserIsDefaultUser) {
                withContext(Dispatchers.IO) {
                    networkManager.markContentAsSeen(contentId, progress, cookieString)
                }
            }


            userContentDao.insert(
                newEntry
            )

            // A later call with finished true does not award the points again, because the entry
            // already exists.
            if (finished && oldEntry == null) {
                markContentAsFinished(contentId, points)
            }

            // Runs after every write so that status observers see the new row.
            contentStatusProvider.update()
        }
    }

    /**
     * Calls the DAO directly on the caller's thread, with no dispatcher switch.
     */
    fun getEntryForAssetId(id: Int) = contentFinishedDao.getEntryForAssetId(id)

    fun addContentAsFav(contentId: Int) {
        networkManager.addContentAsFavorite(contentId)

        // The server call is made first and then the local row is written, both on the caller's
        // thread. The row id is the current time in milliseconds converted to Int.
        favoriteDao.insert(Favorite(id = System.currentTimeMillis().toInt(), contentId = contentId, scheduleItemId = -1, timestamp = Date()))
    }

    fun removeContentAsFav(contentId: Int) {
        networkManager.removeContentAsFavorite(contentId)

        // The local favorite is removed by content id.
        favoriteDao.delete(contentId)
    }

    /**
     * The local completion row is written even for the default user, who then gets no points or
     * server call.
     */
    private fun markContentAsFinished(contentId: Int, points: Int) {
        contentFinishedDao.insert(
            ContentFinished(
                0,
                0,
                contentId,
                null,
                0.0,
                Date(),
                true
            )
        )

        if (defaultUser.currentUserIsDefaultUser) {
            return
        }

        Timber.d("----- markContentAsFinished: $contentId")

        // Points are added locally first, then replaced by the server's total if one comes back.
        // For example, 100 plus an asset worth 10 gives 110, and a server total of 112 then sets
        // 112.
        userDataProvider.points += points

        val response = networkManager.markContentAsFinished(contentId)

        response?.newPointsSum?.let {
            userDataProvider.points = it
        }

    }

    /**
     * The key follows the loader's rule. With contentId null and courseId 7, the row id is 7, its
     * contentId is null and its courseId is 7.
     */
    private fun emptyUserContent(contentId: Int?, courseId: Int?, progress: Double? = null): UserContent {
        if (contentId == null && courseId == null) {
            throw IllegalArgumentException("Either contentId or courseId must not be null!")
        }

        return UserContent(
            contentId ?: courseId!!,
            contentId,
            courseId,
            progress,
            null,
            Date().toUTCTimeZone(),
            null,
            Date(),
            false,
            0,
            null
        )
    }

    companion object {
        const val REQ_WBT = 1001
        const val REQ_VIDEO = 1002
        const val REQ_LINK = 1003
    }
}
