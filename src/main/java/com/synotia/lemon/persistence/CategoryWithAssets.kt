package com.synotia.lemon.persistence

import androidx.room.DatabaseView
import androidx.room.Embedded
import androidx.room.Relation

/**
 * A category row together with every asset whose categoryId is the category's id
 * (dao/CategoryWithAssetsDao_Impl fills it through the setters).
 */
class CategoryWithAssets {
    @Embedded
    var category: Category? = null

    @Relation(parentColumn = "id", entityColumn = "categoryId")
    var assets: List<Asset> = emptyList()
}

/**
 * The categories under the names that dao/CategoryWithAssetsDao_Impl reads: "category" with the
 * column "sortOrder".
 */
@DatabaseView(viewName = "category", value = "SELECT id, name, sort AS sortOrder FROM tbl_cache_categories")
class CategoryView(val id: Int, val name: String, val sortOrder: Int)
