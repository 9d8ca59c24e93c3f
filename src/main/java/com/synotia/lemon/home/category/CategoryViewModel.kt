package com.synotia.lemon.home.category

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synotia.lemon.content.ContentStatusProvider
import com.synotia.lemon.home.adapter.CategorySectionHolder
import com.synotia.lemon.persistence.OverviewRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The "show all" grid of one category (or of the in-progress / favourites pseudo categories).
 */
class CategoryViewModel(
    val overviewRepository: OverviewRepository,
    private val contentStatusProvider: ContentStatusProvider
) : ViewModel() {

    private val mmLoadedCategorySectionHolder = MutableLiveData<CategorySectionHolder>()
    private val mmUpdatedCategorySectionHolder = MutableLiveData<CategorySectionHolder>()

    val loadedCategorySectionHolder: LiveData<CategorySectionHolder> get() = mmLoadedCategorySectionHolder
    val updatedCategorySectionHolder: LiveData<CategorySectionHolder> get() = mmUpdatedCategorySectionHolder

    fun loadData(categoryId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                mmLoadedCategorySectionHolder.value = findLoadDataHolder(categoryId).withStatus()
            } catch (e: IndexOutOfBoundsException) {
                Timber.e(e, "category $categoryId is not visible")
            }
        }
    }

    fun updateData(categoryId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                mmUpdatedCategorySectionHolder.value = findUpdateDataHolder(categoryId).withStatus()
            } catch (e: IndexOutOfBoundsException) {
                Timber.e(e, "category $categoryId is not visible")
            }
        }
    }

    private fun CategorySectionHolder.withStatus() = apply {
        assets.forEach { it.contentStatus = contentStatusProvider.statusForContent(it) }
    }
}
