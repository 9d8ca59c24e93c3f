/*
 * Holds the detail screen's data for the one content id given to setup. loadContent reads the
 * content, the user's entry, and the finished, favourite and stored state on IO into plain fields,
 * then publishes the content, so observers of assetLiveData read fresh fields. Favourite and
 * rating changes write first and then reload, and only the newest load is kept in mmLoadJob.
 */
package com.synotia.lemon.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.FavoriteDao
import com.synotia.lemon.persistence.dao.UserContentDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The content detail screen's state: the content, the user's entry for it (progress, rating),
 * whether it is finished, stored on the device and a favourite. isAssetFinished tells the screen
 * when the content has become finished while it was open elsewhere (see onReturnFromContent).
 */
class ContentDetailViewModel(
    private val contentRepository: ContentRepository,
    private val userContentDao: UserContentDao,
    private val contentFinishedDao: ContentFinishedDao,
    private val favoriteDao: FavoriteDao,
    private val cacheManager: CacheManager,
    private val contentManager: ContentManager,
    private val networkManager: NetworkManager,
    private val defaultLogin: DefaultLogin
) : ViewModel() {

    /**
     * Stays null until the first load finds the content; an id that has no content never reaches
     * it.
     */
    private val mmAsset = MutableLiveData<Asset?>()
    private val mmIsAssetFinished = MutableLiveData<Boolean>()

    val isAssetFinished: LiveData<Boolean> get() = mmIsAssetFinished

    /**
     * Set by setup; until then onReturnFromContent does nothing.
     */
    private var mmAssetId: Int? = null
    private var mmLoadJob: Job? = null

    var isFinished = false
        private set
    var isCached = false
        private set
    var isFavorite = false
        private set
    var userContent: UserContent? = null
        private set

    /** The content counts as seen once the user has an entry for it. */
    val contentSeen: Boolean
        get() = userContent != null

    val isDefaultUser: Boolean
        get() = defaultLogin.currentUserIsDefaultUser

    /**
     * 0 when the user has no entry for the content.
     */
    val ratingForAsset: Int
        get() = userContent?.vote ?: 0

    fun assetLiveData(): LiveData<Asset?> = mmAsset

    fun setup(assetId: Int) {
        mmAssetId = assetId
        loadContent(assetId)
    }

    /**
     * Reads the content and the user's state; the fields are set before the content is published,
     * so the screen reads them together with it. isAssetFinished is sent only when it changes.
     */
    fun loadContent(assetId: Int) {
        // Stops the previous load before starting another, so only the newest job is kept and
        // cancelled in onCleared.
        mmLoadJob?.cancel()
        mmLoadJob = GlobalScope.launch(Dispatchers.Main) {
            // An unknown id ends the load here, and the fields and LiveData keep their earlier
            // values.
            val asset = withContext(Dispatchers.IO) { contentRepository.assetById(assetId) } ?: return@launch
            withContext(Dispatchers.IO) {
                userContent = userContentDao.getForAsset(assetId)
                isFinished = contentFinishedDao.getEntryForAssetId(assetId) != null
                isFavorite = favoriteDao.getAll().any { it.contentId == assetId }
                isCached = cacheManager.isCachedButNotOutdated(asset)
            }
            mmAsset.value = asset
            // On the first successful load the value is null, so false or true is always posted.
            // After that it is posted only on a change: false then false posts nothing, and false
            // then true posts true.
            if (mmIsAssetFinished.value != isFinished) mmIsAssetFinished.value = isFinished
        }
    }

    /**
     * After a player closes: a content that has just become finished is announced through
     * isAssetFinished (the screen then reloads it); otherwise the content is reloaded for its new
     * progress and rating state.
     */
    fun onReturnFromContent() {
        val assetId = mmAssetId ?: return
        GlobalScope.launch(Dispatchers.Main) {
            val finishedNow = withContext(Dispatchers.IO) { contentFinishedDao.getEntryForAssetId(assetId) != null }
            // isFinished still holds the state from the last load. Example: the content is opened
            // unfinished and the player finishes it, so finishedNow is true and isFinished is
            // false. True is posted and no reload runs here, and the next loadContent finds true
            // equal to true and posts nothing.
            if (finishedNow && !isFinished) {
                mmIsAssetFinished.value = true
            } else {
                loadContent(assetId)
            }
        }
    }

    fun favoriteClicked(assetId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // The toggle follows isFavorite from the last load; the reload then reads the new
                // state back from the database.
                if (isFavorite) contentManager.removeContentAsFav(assetId) else contentManager.addContentAsFav(assetId)
            }
            loadContent(assetId)
        }
    }

    /**
     * Reads on the calling thread and gives false when the user has no entry.
     */
    fun ratingDialogSeen(asset: Asset): Boolean =
        userContentDao.getForAsset(asset.id)?.ratingDialogSeen ?: false

    /** Kept with the user's entry; without an entry (content never opened) nothing is kept. */
    fun setRatingDialogSeen(asset: Asset, seen: Boolean) {
        userContentDao.getForAsset(asset.id)?.let {
            // Writes back a copy that differs only in ratingDialogSeen.
            userContentDao.insert(it.copy(ratingDialogSeen = seen))
        }
    }

    fun showContent(asset: Asset) {
        contentManager.showContent(asset)
    }

    fun streamContent(asset: Asset) {
        contentManager.showContent(asset, true)
    }

    fun newComment(asset: Asset, comment: String) {
        // Sent without waiting and without a reload, so nothing local changes.
        GlobalScope.launch(Dispatchers.IO) {
            networkManager.sendComment(asset.id, comment)
        }
    }

    /** Sends the rating and keeps it with the user's entry, so the stars show it at once. */
    fun updateRating(asset: Asset, rating: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                networkManager.sendRating(asset.id, rating)
                // Without an entry the rating is only sent, and ratingForAsset stays 0 after the
                // reload.
                userContentDao.getForAsset(asset.id)?.let {
                    userContentDao.insert(it.copy(vote = rating))
                }
            }
            loadContent(asset.id)
        }
    }

    override fun onCleared() {
        super.onCleared()
        mmLoadJob?.cancel()
    }
}
