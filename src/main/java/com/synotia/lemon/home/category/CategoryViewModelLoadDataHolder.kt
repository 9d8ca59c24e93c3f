/*
 * Awaits the repository's visible category holders and returns the first whose category id
 * matches, throwing when none does.
 */
package com.synotia.lemon.home.category

import com.synotia.lemon.home.adapter.CategorySectionHolder

suspend fun CategoryViewModel.findLoadDataHolder(categoryId : Int): CategorySectionHolder {
    val visibleCategoryHolders = overviewRepository.getVisibleCategoryHoldersAsync().await()
    return visibleCategoryHolders.filter { it.category.id == categoryId }[0]
}
