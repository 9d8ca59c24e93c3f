/*
 * Maps one row of the Room table "assets" to an implementation of Content, carrying a content
 * item's texts, image and file URLs, dates, sort keys, certificate settings and test limits. Room
 * persists every constructor property, while the two @Ignore'd body properties hold runtime-only
 * state that starts empty on each load.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.synotia.lemon.content.ContentStatus
import com.synotia.lemon.network.model.ContentType
import java.util.Date

/**
 * contentTypeInt defaults to the position of contentType in ContentType.values(), so the third
 * constant stores 2; reordering the enum shifts what stored values mean.
 */
@Entity(tableName = "assets")
data class Asset(
        @PrimaryKey override val id: Int,
        override val contentTitle: String?,
        override val contentInfo: String?,
        val categoryId: Int?,
        val contentHeader: String?,
        val contentDescription: String?,
        override val bannerUrl: String?,
        val detailImageUrl: String?,
        override val thumbnailUrl: String?,
        override val contentType: ContentType,
        val contentTypeInt: Int = ContentType.values().indexOf(contentType),
        override val contentUrl: String?,
        override val contentFileName: String?,
        val comment: String?,
        val points: Int?,
        val createdDate: Date,
        override val sort: Int,
        override val bannerSort: Int?,
        val fileSize: Int?,
        override val lastModifiedDate: Date?,
        val suitableFor: String?,
        val fileDuration: String?,
        val visible: Boolean,
        val isCourseContent: Boolean,
        val minRightAnswersForTestFinished: Int?,
        override val hasBanner: Boolean,
        override val isCourse: Boolean = false,
        val hasCertificate: Boolean = false,
        val certificateValidForDays: Int? = null,
        val warningDaysForExpiration: Int? = null,
        val certificateTemplateUrl: String? = null,
        val certificateTemplateThumbnailUrl: String? = null,
	val publishEnd: Date?,
	val streamingUrl: String?,
	val referenceId: Int?,
	override val isMandatory: Boolean,
	override val approvalRequired: Boolean,
	override val testTriesCount: Int,
	override val testTriesInterval: Int,
	override val testTime: Int
) : Content {
    // Not stored by Room, so it stays null after a query until a caller assigns it.
    @Ignore
    override var contentStatus: ContentStatus? = null
    // Runtime-only flag, also excluded from the table; every loaded instance starts as false.
    @Ignore
    override var disabled = false
}
