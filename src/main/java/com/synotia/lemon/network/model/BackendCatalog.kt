/*
 * Gson targets for the catalogue, news, favourites, categories and certificates lists. Gson fills
 * them by reflection and skips Kotlin's null checks, so a non-null Date such as createdDate holds
 * null when its key is absent, and an absent Int reads 0. Dates parse with the Gson instance's
 * format.
 */
package com.synotia.lemon.network.model

import java.util.Date

/** Progress of the user in one content ("CustomerContents"). */
data class BackendCustomerContent(
    val id: Int,
    val contentId: Int?,
    val courseId: Int?,
    val progress: Double?,
    val contentCookie: String?,
    val seenDate: Date?,
    val vote: Int?,
    val createdDate: Date,
    val lastTestDate: Date?,
    val testTries: Int?
)

/** A training or certification question of a course or content ("CoursesQuestions", "ContentQuestions"). */
data class BackendCourseQuestion(
    val id: Int,
    val courseId: Int?,
    val contentId: Int?,
    val question: String?,
    val answerCorrect: String?,
    val answerWrong1: String?,
    val answerWrong2: String?,
    val answerWrong3: String?,
    val thumbnailUrl: String?,
    val answerWrong1IsCorrect: Int?,
    val answerWrong2IsCorrect: Int?,
    val answerWrong3IsCorrect: Int?,
    val detailImageUrl: String?,
    val crDate: Date?,
    val trainingQuestion: Boolean,
    val certificateQuestion: Boolean,
    val sort: Int,
    val mdDate: Date?,
    val explanationUrl: String?,
    val explanationFilename: String?,
    val explanationMdDate: Date?
)

/**
 * courseId and contentId are both nullable; the model itself requires neither to be set.
 */
data class BackendCustomerCertificate(
    val id: Int,
    val customerId: Int,
    val courseId: Int?,
    val contentId: Int?,
    val certificateFileUrl: String?,
    val filename: String?,
    val certificatePngFileUrl: String?,
    val thumbnailFileUrl: String?,
    val validUntil: Date?,
    val createdDate: Date?,
    val refId: String?
)

/**
 * crDate is non-null while mdDate may be null, so code comparing modification dates needs a
 * fallback.
 */
data class BackendNews(
    val id: Int,
    val title: String?,
    val subTitle: String?,
    val imagesSubTitle: String?,
    val thumbnailUrl: String?,
    val detailImageUrl: String?,
    val fileSize: Int?,
    val content: String?,
    val contentUrl: String?,
    val mdDate: Date?,
    val crDate: Date
)

/**
 * sort is nullable here, unlike in BackendCategory, so ordering code must handle null.
 */
data class BackendNewsCategory(
    val id: Int,
    val name: String?,
    val sort: Int?
)

/**
 * Links customerId to newsId; seenDate is nullable and holds the seen time when set.
 */
data class BackendCustomerNews(
    val id: Int,
    val customerId: Int,
    val newsId: Int,
    val seenDate: Date?
)

/** A user as user search and chat see it. */
data class BackendCustomer(
    val id: Int,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val avatarUrl: String?
)

/**
 * One favourite: the pair customerId and contentId, with its own row id.
 */
data class BackendCustomerFavorite(
    val id: Int,
    val customerId: Int,
    val contentId: Int,
    val crDate: Date
)

/**
 * sort is a non-null Int, so an absent key sorts as 0.
 */
data class BackendCategory(
    val id: Int,
    val name: String?,
    val sort: Int
)

/**
 * pointsReceived is a Double here, while ContentFinishedAnswer carries pointsReceived as Int?.
 */
data class BackendContentFinished(
    val id: Int,
    val customerId: Int,
    val contentId: Int?,
    val courseId: Int?,
    val pointsReceived: Double,
    val createdDate: Date
)

/** approved: 0 = requested, 1 = approved, 2 = declined. */
data class ContentApprovalRequest(
    val id: Int,
    val contentId: Int?,
    val courseId: Int?,
    val approved: Int
)

/** One content of a course, at place sort. */
data class BackendCourseContent(
    val contentId: Int,
    val courseId: Int,
    val sort: Int
)
