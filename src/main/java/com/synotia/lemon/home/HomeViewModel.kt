package com.synotia.lemon.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synotia.lemon.content.ContentDownloader
import com.synotia.lemon.content.ContentStatusProvider
import com.synotia.lemon.home.adapter.CategorySectionHolder
import com.synotia.lemon.persistence.OverviewRepository
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The home overview: one row per category from the stored catalogue, and the content sync that the
 * toolbar icon (or a stale overview on resume) starts.
 */
class HomeViewModel(
    private val overviewRepository: OverviewRepository,
    private val contentDownloader: ContentDownloader,
    private val contentStatusProvider: ContentStatusProvider
) : ViewModel() {

    private val mmShowToolbarLoadingIndicator = MutableLiveData<Boolean>()
    private val mmShowContentLoadingFailedDialog = MutableLiveData<Boolean>()
    private val mmLoadedCategories = MutableLiveData<List<CategorySectionHolder>>()
    private val mmUpdatedCategories = MutableLiveData<List<CategorySectionHolder>>()

    val showToolbarLoadingIndicator: LiveData<Boolean> get() = mmShowToolbarLoadingIndicator
    val showContentLoadingFailedDialog: LiveData<Boolean> get() = mmShowContentLoadingFailedDialog
    val loadedCategories: LiveData<List<CategorySectionHolder>> get() = mmLoadedCategories
    val updatedCategories: LiveData<List<CategorySectionHolder>> get() = mmUpdatedCategories

    private var mmLoadJob: Job? = null
    private var mmRefreshJob: Job? = null

    /**
     * The start has just synced the content, so the first automatic refresh is due one interval
     * after this view model was made.
     */
    private var mmLastRefresh = System.currentTimeMillis()

    init {
        loadData()
    }

    private fun loadData() {
        mmLoadJob?.cancel()
        mmLoadJob = GlobalScope.launch(Dispatchers.Main) {
            mmLoadedCategories.value = categoryHolders()
        }
    }

    /** Reloads the rows from the database into the adapters already shown. */
    fun updateData() {
        GlobalScope.launch(Dispatchers.Main) {
            mmUpdatedCategories.value = categoryHolders()
        }
    }

    fun checkForAutoHomeRefresh() {
        if (System.currentTimeMillis() - mmLastRefresh > AUTO_REFRESH_INTERVAL) {
            refreshContent()
        }
    }

    /**
     * Syncs courses, contents and seminars with the server; a second request while one runs is
     * dropped. On success the overview is rebuilt, otherwise the failure dialog is requested.
     */
    fun refreshContent() {
        if (mmRefreshJob?.isActive == true) return
        mmRefreshJob = GlobalScope.launch(Dispatchers.Main) {
            mmShowToolbarLoadingIndicator.value = true
            val answer = withContext(Dispatchers.IO) {
                try {
                    contentDownloader.updateContent()
                } catch (e: Exception) {
                    Timber.e(e)
                    null
                }
            }
            mmShowToolbarLoadingIndicator.value = false
            if (answer == null) {
                mmShowContentLoadingFailedDialog.value = true
            } else {
                mmLastRefresh = System.currentTimeMillis()
                withContext(Dispatchers.IO) { contentStatusProvider.reload() }
                overviewRepository.dataChanged()
                mmLoadedCategories.value = categoryHolders()
            }
        }
    }

    private suspend fun categoryHolders(): List<CategorySectionHolder> {
        val holders = overviewRepository.getVisibleCategoryHoldersAsync().await()
        holders.forEach { holder ->
            holder.assets.forEach { it.contentStatus = contentStatusProvider.statusForContent(it) }
        }
        return holders
    }

    override fun onCleared() {
        super.onCleared()
        mmLoadJob?.cancel()
    }

    companion object {
        private val AUTO_REFRESH_INTERVAL = TimeUnit.HOURS.toMillis(1)
    }
}
