package com.synotia.lemon.network.model

import java.util.Date

/** A content as the server sends it (lists "Contents" and "ContentsForCourses"); flags are 0/1. */
data class BackendContent(
    val id: Int,
    val title: String?,
    val subTitle: String?,
    val categoryId: Int?,
    val descriptionHeader: String?,
    val description: String?,
    val bannerImageUrl: String?,
    val detailImageUrl: String?,
    val thumbnailUrl: String?,
    val contentType: Int,
    val contentUrl: String?,
    val contentFilename: String?,
    val comment: String?,
    val points: Int?,
    val crDate: Date,
    val mdDate: Date?,
    val fileSize: Int?,
    val suitableFor: String?,
    val fileDuration: String?,
    val visible: Int,
    val sort: Int,
    val bannerSort: Int?,
    val correctCountForTestFinished: Int?,
    val hasBanner: Int,
    val certificate: Int,
    val certificateValidDays: Int?,
    val warningDays: Int?,
    val certificateTemplateUrl: String?,
    val certificateTemplateThumbnailUrl: String?,
    val publishEnd: Date?,
    val streamingUrl: String?,
    val referenceId: Int?,
    val isMandatory: Int?,
    val approvalRequired: Int?,
    val testTriesCount: Int?,
    val testTriesInterval: Int?,
    val testTime: Int?
)
