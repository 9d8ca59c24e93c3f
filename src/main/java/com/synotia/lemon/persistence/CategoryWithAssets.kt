/*
 * Room result type that pairs a category with its assets.
 */
package com.synotia.lemon.persistence

import androidx.room.Embedded
import androidx.room.Relation

/**
 * A category row together with every asset whose categoryId is the category's id
 * (dao/CategoryWithAssetsDao_Impl fills it through the setters).
 */
class CategoryWithAssets {
    @Embedded
    var category: Category? = null

    /**
     * Room fills this list with a second query on the assets' categoryId, and a category without
     * assets keeps the empty list.
     */
    @Relation(parentColumn = "id", entityColumn = "categoryId")
    var assets: List<Asset> = emptyList()
}
