/*
 * Keeps two tables apart: content_approvals is written in bulk and cleared in full, while
 * content_approvals_local takes one request at a time. deleteAll touches only content_approvals,
 * so requests sent from the device survive it. getForCourse takes the highest id when a course has
 * several server requests; for example, ids 3 and 7 give 7.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.ContentApproval
import com.synotia.lemon.persistence.ContentApprovalLocal

/**
 * Approval requests: the server's (ContentApproval) and the ones sent from this device
 * (ContentApprovalLocal).
 */
@Dao
interface ContentApprovalRequestDao {
    /** The newest request the server knows for the course. */
    @Query("SELECT * FROM content_approvals WHERE courseId = :courseId ORDER BY id DESC LIMIT 1")
    fun getForCourse(courseId: Int): ContentApproval?

    @Query("SELECT * FROM content_approvals_local WHERE courseId = :courseId")
    fun getForCourseLocal(courseId: Int): ContentApprovalLocal?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertLocal(request: ContentApprovalLocal)

    /**
     * REPLACE overwrites any stored request with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(requests: List<ContentApproval>)

    @Query("DELETE FROM content_approvals")
    fun deleteAll()
}
