/*
 * Certificates stored per content or per course, with REPLACE inserts and deletes by content, by
 * course or all at once. In getCertificate, ORDER BY contentId = :contentId DESC sorts a content
 * match first: for getCertificate(5, 9), a row with contentId 5 scores 1 and a row with courseId 9
 * scores 0, so the content's certificate wins and the course's certificate is returned only when
 * no content row exists.
 */
package com.synotia.lemon.persistence.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.synotia.lemon.persistence.Certificate;

import java.util.List;

/**
 * Certificates. Written in Java, so Kotlin callers can write certificateDao.all.
 */
@Dao
public interface CertificateDao {
    @Query("SELECT * FROM certificates")
    List<Certificate> getAll();

    /**
     * LIMIT 1 with no ORDER BY returns one of several matching rows without fixing which one; the
     * result is null when none match.
     */
    @Query("SELECT * FROM certificates WHERE contentId = :contentId LIMIT 1")
    Certificate getByContentId(int contentId);

    @Query("SELECT * FROM certificates WHERE courseId = :courseId LIMIT 1")
    Certificate getByCourseId(int courseId);

    /** The certificate of the content, or else of the course; a null id matches nothing. */
    @Query("SELECT * FROM certificates WHERE contentId = :contentId OR courseId = :courseId "
            + "ORDER BY contentId = :contentId DESC LIMIT 1")
    Certificate getCertificate(Integer contentId, Integer courseId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Certificate certificate);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Certificate> certificates);

    /**
     * Removes every certificate of the content, not just one.
     */
    @Query("DELETE FROM certificates WHERE contentId = :contentId")
    void deleteByContent(int contentId);

    @Query("DELETE FROM certificates WHERE courseId = :courseId")
    void deleteByCourse(int courseId);

    @Query("DELETE FROM certificates")
    void deleteAll();
}
