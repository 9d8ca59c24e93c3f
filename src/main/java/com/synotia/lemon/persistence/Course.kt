/*
 * Room entity for the "courses" table that implements Content for a course. Constructor values are
 * persisted as columns. The fixed getters and the @Ignore properties hold values that are never
 * stored.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.synotia.lemon.content.ContentStatus
import com.synotia.lemon.network.model.ContentType
import java.util.Date

/**
 * Класс курса(логически объединённой группы ассетов).
 */
@Entity(tableName = "courses")
data class Course(
    @PrimaryKey override val id: Int,
    val categoryId: Int?,
    override val contentTitle: String?,
    override val contentInfo: String?,
    val contentHeader: String?,
    val contentDescription: String?,
    override val bannerUrl: String?,
    val detailImageUrl: String?,
    val forcedOrder: Boolean,
    override val thumbnailUrl: String?,
    override val lastModifiedDate: Date?,
    val points: Int?,
    val pointsForCertPassed: Int?,
    override val sort: Int,
    override val bannerSort: Int?,
    override val hasBanner: Boolean,
    val visible: Boolean,
    val hasCertificate: Boolean,
    val minRightAnswersForCert: Int?,
    val certificateValidForDays: Int?,
    val warningDaysForExpiration: Int?,
    val certificateTemplateUrl: String?,
    val certificateTemplateThumbnailUrl: String?,
    override val isCourse: Boolean = true,
    val publishEnd: Date?,
    val pointsForCertificate: Int?,
    override val isMandatory: Boolean,
    override val approvalRequired: Boolean,
    override val testTriesCount: Int,
    override val testTriesInterval: Int,
    override val testTime: Int
) : Content {

    /**
     * True only when a certificate exists, zero right answers are required and order is forced; a
     * null minRightAnswersForCert gives false, since null == 0 is false.
     */
    val certificateWithoutExam: Boolean
        get() = hasCertificate && minRightAnswersForCert == 0 && forcedOrder

    /**
     * Courses have no content type or URL of their own, so both getters return null; having no
     * backing field, they are not stored as columns.
     */
    override val contentType: ContentType?
        get() = null

    override val contentUrl: String?
        get() = null

    /**
     * Excluded from the table, and writable only inside this class through the private setter.
     */
    @Ignore
    override var contentFileName: String? = null
        private set

    /**
     * Excluded from storage, so a Course loaded from the database starts with a null status and
     * disabled set to false.
     */
    @Ignore
    override var contentStatus: ContentStatus? = null

    @Ignore
    override var disabled: Boolean = false
}
