/*
 * Loads the visible banner contents on a background coroutine, orders them and publishes them on
 * the main thread through LiveData for the top banner pager. Swipes and arrow clicks all write
 * bannerPage and then re-arm the automatic slider, whose callback also writes bannerPage. The
 * slider is only fed when the client config enables it, and clearing the view model cancels
 * loading and stops the slider.
 */
package com.synotia.lemon.home.top_banner

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.OverviewRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TopBannerViewModel(private val overviewRepository: OverviewRepository, private val clientConfig: ClientConfig) :
    ViewModel() {

    private var mmJob: Job? = null

    val topBannerContents = MutableLiveData<List<Content>>()
    val bannerPage = MutableLiveData<Int>()
    private val automaticSliderTask = AutomaticSliderTask { bannerPage.value = it }

    init {
        loadData()
    }

    fun loadData() {
        // Cancels any earlier load so an older, slower result cannot overwrite the newer list.
        mmJob?.cancel()
        mmJob = GlobalScope.launch(Dispatchers.IO) {
            overviewRepository.dataChanged()
            val bannerContents = overviewRepository.getVisibleBannerAssetsAsync().await()
            // The banner order is only used when every banner has one; otherwise the regular sort applies.
            val hasServerSorting = bannerContents.all { it.bannerSort != null }
            val mappedContents = bannerContents.sortedBy { content -> if (hasServerSorting) content.bannerSort else content.sort }
            withContext(Dispatchers.Main) {
                topBannerContents.value = mappedContents
                // Starts the automatic sliding without waiting for a first page change.
                updateAnimatedSliderTask()
            }
        }
    }

    fun onPageChangedManually(newPage: Int) {
        bannerPage.value = newPage
        updateAnimatedSliderTask()
    }

    fun onLeftArrowClicked() {
        val size = topBannerContents.value?.size ?: 0
        // Steps back one page and wraps to the last page at the start, e.g. page 0 of 4 banners
        // gives 3; with no page set yet it gives 0.
        val newPosition = (bannerPage.value?.minus(1) ?: 0).run {
            if (this < 0)
                size - 1
            else this
        }
        bannerPage.value = newPosition
        updateAnimatedSliderTask()
    }

    fun onRightArrowClicked() {
        val possibleMax = topBannerContents.value?.size?.minus(1) ?: 0
        // Steps forward and wraps to 0 past the last page, e.g. page 3 of 4 banners gives 0; with
        // no page set yet it gives 0.
        val newPosition = (bannerPage.value?.plus(1) ?: 0).run {
            if (this <= possibleMax)
                this
            else 0
        }
        bannerPage.value = newPosition
        updateAnimatedSliderTask()
    }

    internal fun updateAnimatedSliderTask() {
        val size = topBannerContents.value?.size ?: 0
        // Hands the current banner count and page to the slider task; nothing happens when the
        // animated top slider is disabled.
        if (clientConfig.hasAnimatedTopSlider)
            automaticSliderTask.initTimer(size, bannerPage.value ?: 0)

    }

    override fun onCleared() {
        super.onCleared()
        // Cancels a load still running and stops the slider task once the view model is cleared.
        mmJob?.cancel()
        automaticSliderTask.stop()

    }
}
