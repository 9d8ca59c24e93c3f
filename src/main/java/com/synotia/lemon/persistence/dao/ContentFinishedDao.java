/*
 * Finished records in contents_finished, read all at once or one by content id or course id, and
 * written with REPLACE. get only forwards to getEntryForAssetId, so both return the same row for a
 * content id.
 */
package com.synotia.lemon.persistence.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.synotia.lemon.persistence.ContentFinished;

import java.util.List;

/**
 * Finished contents and courses. Written in Java, so Kotlin callers can write finishedDao.all.
 */
@Dao
public interface ContentFinishedDao {
    @Query("SELECT * FROM contents_finished")
    List<ContentFinished> getAll();

    /**
     * Null when the content has no entry; LIMIT 1 keeps a single row if several match.
     */
    @Query("SELECT * FROM contents_finished WHERE contentId = :contentId LIMIT 1")
    ContentFinished getEntryForAssetId(int contentId);

    /** The same entry, for callers that write contentFinishedDao[contentId]. */
    default ContentFinished get(int contentId) {
        return getEntryForAssetId(contentId);
    }

    /**
     * Same as getEntryForAssetId, but matched on courseId; null when the course has no entry.
     */
    @Query("SELECT * FROM contents_finished WHERE courseId = :courseId LIMIT 1")
    ContentFinished getEntryForCourseId(int courseId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ContentFinished contentFinished);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ContentFinished> contentsFinished);

    /**
     * Clears content and course records alike.
     */
    @Query("DELETE FROM contents_finished")
    void deleteAll();
}
