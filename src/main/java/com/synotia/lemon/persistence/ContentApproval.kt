package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The server's answer to an approval request for a content or course: approved 0 = requested,
 * 1 = approved, 2 = declined.
 */
@Entity(tableName = "content_approvals")
data class ContentApproval(
    @PrimaryKey val id: Int,
    val contentId: Int?,
    val courseId: Int?,
    val approved: Int?
)

/**
 * An approval this device has requested for a course and the server has taken but not answered
 * in a sync yet.
 */
@Entity(tableName = "content_approvals_local")
data class ContentApprovalLocal(
    @PrimaryKey val courseId: Int
)
