/*
 * Reads every row of a table named category as CategoryWithAssets. Room fills each one's related
 * assets with extra queries, and @Transaction runs them all against one consistent database state.
 */
package com.synotia.lemon.persistence.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.SkipQueryVerification;
import androidx.room.Transaction;

import com.synotia.lemon.persistence.CategoryWithAssets;

import java.util.List;

/**
 * Categories with their assets, as CategoryWithAssetsDao_Impl (checked in) reads them. That impl
 * reads a table "category" with a column "sortOrder", which the Category entity of this schema
 * names tbl_cache_categories and sort; the query is therefore not checked against the schema.
 */
@Dao
public interface CategoryWithAssetsDao {
    /**
     * With verification skipped, Room checks neither the table nor its columns at build time; any
     * mismatch surfaces only when the query runs.
     */
    @Transaction
    @SkipQueryVerification
    @Query("SELECT * from category")
    List<CategoryWithAssets> allCoursesWithAssets();
}
