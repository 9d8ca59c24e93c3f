package com.synotia.lemon.home.adapter

import com.synotia.lemon.persistence.Category
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.UserContent

/**
 * One row of the home overview (or one category grid): the category, its contents and courses in
 * order, the user's entries by content id and the ids of the finished ones.
 */
data class CategorySectionHolder(
    val category: Category,
    val assets: List<Content>,
    val userContents: Map<Int, UserContent>,
    val finishedIds: Set<Int>
)
