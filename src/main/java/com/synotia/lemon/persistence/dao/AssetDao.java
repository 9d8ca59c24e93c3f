/*
 * Room access to the assets table: reads by id or list of ids, visibility filters for category
 * lists and banners, a course's contents in order, and bulk insert and delete. get, getAll and
 * getAllIn also return hidden rows; every other read keeps only visible = 1. saveProgress and
 * clearProgress are default methods with empty bodies, so calling them changes nothing in the
 * database.
 */
package com.synotia.lemon.persistence.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.synotia.lemon.persistence.Asset;

import java.util.List;

/**
 * Contents. Written in Java, so Kotlin callers can write assetDao.all and assetDao[id].
 */
@Dao
public interface AssetDao {
    @Query("SELECT * FROM assets")
    List<Asset> getAll();

    /**
     * Room returns null when no row has the id.
     */
    @Query("SELECT * FROM assets WHERE id = :id")
    Asset get(int id);

    /**
     * Room binds each id in the list as its own parameter of the IN clause.
     */
    @Query("SELECT * FROM assets WHERE id IN (:ids)")
    List<Asset> getAllIn(List<Integer> ids);

    @Query("SELECT * FROM assets WHERE visible = 1")
    List<Asset> getAllVisible();

    /** Visible contents that stand on their own in a category (not only inside a course). */
    @Query("SELECT * FROM assets WHERE visible = 1 AND isCourseContent = 0 AND categoryId = :categoryId")
    List<Asset> getAllVisibleInCategory(int categoryId);

    /**
     * Like getAllVisibleInCategory, it leaves out contents that exist only inside a course
     * (isCourseContent = 1).
     */
    @Query("SELECT * FROM assets WHERE visible = 1 AND isCourseContent = 0 AND hasBanner = 1")
    List<Asset> getAllVisibleWithBanner();

    /** The visible contents of a course, in the course's order. */
    @Query("SELECT assets.* FROM assets INNER JOIN course_contents ON course_contents.contentId = assets.id "
            + "WHERE course_contents.courseId = :courseId AND assets.visible = 1 ORDER BY course_contents.sort")
    List<Asset> getVisibleForCourse(int courseId);

    /**
     * A content sent again with the same id overwrites the stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Asset> assets);

    /**
     * Removes every content, hidden or visible.
     */
    @Query("DELETE FROM assets")
    void deleteAll();

    /*
     * The training calls these two when a content test ends or is left. The assets table has no
     * column for a test's state, so they keep nothing here: a passed test is logged through
     * ContentManager.logContentProgress (UserContent, ContentFinished), and test tries are kept in
     * UserContent.
     */
    default void saveProgress(int contentId) {
    }

    default void clearProgress(int contentId) {
    }
}
