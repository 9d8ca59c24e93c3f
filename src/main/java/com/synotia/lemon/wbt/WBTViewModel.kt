/*
 * Prepares a downloaded web-based training package for display in a view and reports its progress.
 * loadWBT looks up the asset, reuses or extracts the package, patches its scripts with the cookie
 * and bookmark, and then publishes the path. The view reacts to the MutableLiveData fields and
 * calls the on-methods back as pages load, progress changes or links open. loadWBT must run first,
 * because it sets the content id, cookie and feedback flag that the other methods read. Most work
 * runs in GlobalScope on Main, and onCleared cancels the tracked jobs.
 */
package com.synotia.lemon.wbt

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synotia.lemon.app.ApplicationBase
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.UserContentDao
import com.synotia.lemon.wbt.internal.WBTManager
import com.synotia.lemon.wbt.internal.WBTType
import com.synotia.lemon.wbt.internal.WBTType.ARTICULATE_RISE_X_API
import com.synotia.lemon.wbt.internal.WBTType.NO_PROGRESS_TRACKING
import com.synotia.lemon.wbt.internal.WBTType.STORYLINE
import java.nio.charset.StandardCharsets.UTF_8
import java.util.Date
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WBTViewModel constructor(
    val assetDao: AssetDao,
    val userContentDao: UserContentDao,
    private val wbtManager: WBTManager,
    private val cacheManager: CacheManager,
    private val contentManager: ContentManager,
    val networkManager: NetworkManager
) : ViewModel() {

    /**
     * The view observes these fields; extractedFilepath is only set once extraction and patching
     * have finished.
     */
    val extractedFilepath = MutableLiveData<String>()
    val fullScreenModeEnabled = MutableLiveData<Boolean>()
    val showLoadingIndicator = MutableLiveData<Boolean>()
    val wbtProgress = MutableLiveData<Double>()
    val wbtStyles = MutableLiveData<String>()
    val externalUrl = MutableLiveData<String>()
    val updatedCookie = MutableLiveData<String>()
    val quitWBT = MutableLiveData<Boolean>()

    /**
     * Throws IllegalStateException if read before loadWBT or onCookieUpdated has set mmCookie.
     */
    val cookie: String
        get() = mmCookie

    private var mmProgressInitializingJob: Job? = null
    private var mmWBTLoadingJob: Job? = null
    private var mmFeedbackSubmittedJob: Job? = null

    /**
     * These notNull delegates throw if read before loadWBT assigns them.
     */
    private var mmContentId: Int by Delegates.notNull()
    private var mmCookie: String by Delegates.notNull()
    private var mmIsFeedbackForm: Boolean by Delegates.notNull()

    /**
     * Starts as untracked and is upgraded in loadWBT; STORYLINE is assigned later there, so it
     * wins when both checks match.
     */
    private var mmWbtType: WBTType = NO_PROGRESS_TRACKING
    /**
     * Stays null until the first onWBTProgressChanges call, and sendProgress sends nothing while
     * it is null.
     */
    private var progress: Double? = null
    /**
     * Makes the work in onPageFinished run only once per ViewModel, however many pages finish.
     */
    private var mmIsProgressInitialized: Boolean = false

    fun loadWBT(contentId: Int, cookie: String, isFeedbackForm: Boolean) {
        mmContentId = contentId
        mmCookie = cookie
        mmIsFeedbackForm = isFeedbackForm

        // Cancels a load still in flight, so a repeated call cannot publish an older path
        // afterwards.
        mmWBTLoadingJob?.cancel()
        mmWBTLoadingJob = GlobalScope.launch(Main) {
            showLoadingIndicator.value = true
            // The exception is thrown inside the coroutine, so the caller of loadWBT does not see
            // it.
            val asset = withContext(Dispatchers.IO) {
                assetDao.get(contentId)
            } ?: throw IllegalStateException("Content with the given id ($contentId) was not found!")

            // The date, with contentId, keys every path lookup and patch call below; a missing
            // date falls back to the current time.
            val lastModifiedDate = asset.lastModifiedDate ?: Date()
            val fileName = asset.contentFileName
                ?: throw IllegalStateException("Content file name has to be set!")

            // Reuses an earlier extraction and extracts from the cached file only when no path is
            // found.
            var filepath = wbtManager.getWBTPath(contentId, lastModifiedDate)
            if (filepath == null) {
                val file = cacheManager.createFile(fileName)
                filepath = wbtManager.extractWBT(file, contentId, lastModifiedDate)
            }

            if (filepath == null) {
                quitWBT.value = true
                return@launch
            }

            // For "abc[lemon_param_divider]xyz" this gives cookieValue "abc" and bookmark "xyz".
            val (cookieValue, bookmark) = getCookieAndBookmark(mmCookie)
            val lmsFilePath = wbtManager.getLmsPath(contentId, lastModifiedDate)
            val isStoryline360 = wbtManager.isStoryline360WBT(filepath)

            // An LMS file marks Rise xAPI content, while a Storyline bootstrap script marks
            // Storyline content.
            if (lmsFilePath != null) {
                mmWbtType = ARTICULATE_RISE_X_API
                wbtManager.patchLms(lmsFilePath, cookieValue, bookmark)
            }
            if (isStoryline360) {
                wbtManager.patchStorylineUserJs(contentId, lastModifiedDate, cookieValue, bookmark)
                if (wbtManager.bootstrapJsExists(contentId, lastModifiedDate)) {
                    mmWbtType = STORYLINE
                    wbtManager.patchStorylineBootstrapJs(contentId, lastModifiedDate, cookieValue)
                }
            }

            showLoadingIndicator.value = false
            extractedFilepath.value = filepath
        }
    }

    fun onFullscreenModeChanged(enabled: Boolean) {
        fullScreenModeEnabled.value = enabled
    }


    /**
     * Only untracked, non-feedback content gets here, and it is logged as complete at 100.0 as
     * soon as progress is set; a missing asset counts as 0 points.
     */
    fun onProgressSet() {
        if (mmWbtType == NO_PROGRESS_TRACKING && !mmIsFeedbackForm) {
            mmProgressInitializingJob = GlobalScope.launch(Main) {
                val points = withContext(Dispatchers.IO) {
                    assetDao.get(mmContentId)?.points
                } ?: 0

                contentManager.logContentProgress(mmContentId, 100.0, true, points, mmCookie)
            }
        }
    }

    fun onPageFinished() {
        if (!mmIsProgressInitialized) {
            mmIsProgressInitialized = true

            mmProgressInitializingJob = GlobalScope.launch(Main) {
                val beginPosition = withContext(Dispatchers.IO) {
                    // Resumes from the stored progress, or 0.0 when no user content row exists.
                    userContentDao.getForAsset(mmContentId)?.progress
                } ?: 0.0

                wbtProgress.value = beginPosition
            }

            val webStyleInputStream = ApplicationBase.res.assets.open("WBT_styles.css")
            // Newlines are removed because the CSS is placed inside a single-quoted JavaScript
            // string literal.
            val styles = webStyleInputStream.readBytes().toString(UTF_8).replace("\n", "")
            val stylesJs =
                "var style = document.createElement('style'); " + "style.innerHTML = \'$styles" + "'; " + "document.head.appendChild(style);"
            wbtStyles.value = stylesJs
        }
    }

    fun onExternalLinkOpen(url: String) {
        externalUrl.value = url
    }

    fun onCookieUpdated(newCookie: String) {
        // Stores the cookie so that later progress logs send the new value.
        mmCookie = newCookie
        updatedCookie.value = newCookie
    }

    fun onWBTProgressChanges(newProgress: Double) {
        progress = newProgress
    }

    fun onWBTQuit() {
        quitWBT.value = true
    }

    fun onFeedbackFormSubmitted(feedbackJson: String) {
        // Logs completion first and then saves the feedback in a separate IO job, which onCleared
        // does not cancel.
        mmFeedbackSubmittedJob = GlobalScope.launch(Main) {
            val points = withContext(Dispatchers.IO) {
                assetDao.get(mmContentId)?.points
            } ?: 0

            contentManager.logContentProgress(mmContentId, 100.0, true, points, mmCookie)

            GlobalScope.launch(Dispatchers.IO) {
                networkManager.saveContentFeedbackResult(mmContentId, feedbackJson)
            }
        }
    }

    fun sendProgress() {
        // These types are logged by onProgressSet and onFeedbackFormSubmitted instead.
        if (mmWbtType == NO_PROGRESS_TRACKING || mmIsFeedbackForm) {
            return
        }

        val contentProgress = progress ?: return

        GlobalScope.launch(Main) {
            val points = withContext(Dispatchers.IO) {
                assetDao.get(mmContentId)?.points
            } ?: 0

            // Progress at (almost) 100 percent counts as completed
            val completed = contentProgress >= 99.99f

            // For example, 99.995 counts as completed and 99.5 does not.
            contentManager.logContentProgress(
                mmContentId, contentProgress, completed, points, mmCookie
            )
        }
    }

    // The cookie string holds the cookie and the bookmark, separated by a divider token
    private fun getCookieAndBookmark(cookieString: String): Pair<String, String> {
        // Any split that does not give exactly two parts, such as a string with no divider, falls
        // back to two literal two-quote strings.
        val cookieParts = cookieString.split("[lemon_param_divider]")
        return if (cookieParts.size == 2) {
            Pair(cookieParts[0], cookieParts[1])
        } else Pair("''", "''")
    }


    override fun onCleared() {
        super.onCleared()
        // Only the three stored jobs are cancelled, and jobs launched by sendProgress are not
        // tracked.
        mmWBTLoadingJob?.cancel()
        mmProgressInitializingJob?.cancel()
        mmFeedbackSubmittedJob?.cancel()
    }

}
