package com.synotia.lemon.persistence.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.SkipQueryVerification;
import androidx.room.Transaction;

import com.synotia.lemon.persistence.CategoryWithAssets;

import java.util.List;

/**
 * Categories with their assets, as CategoryWithAssetsDao_Impl (checked in) reads them. That impl
 * reads "category" with a column "sortOrder", the view CategoryView over the Category entity's
 * tbl_cache_categories and sort; the query is not checked, as Room would map "sort".
 */
@Dao
public interface CategoryWithAssetsDao {
    @Transaction
    @SkipQueryVerification
    @Query("SELECT * from category")
    List<CategoryWithAssets> allCoursesWithAssets();
}
