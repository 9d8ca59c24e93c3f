/*
 * Converts network model objects into the Room entities kept in the local cache, building each
 * entity field by field. The backend sends flags as integers: some become true only for exactly 1,
 * others for any value above 0, with null read as false. Missing counters and limits in nullable
 * fields become 0, and missing required strings become empty strings. toUserContent is the only
 * converter that reads the database: it looks up the already cached row through the given
 * UserContentDao so that a flag kept only on the device is carried over into the new entity.
 */
package com.synotia.lemon.persistence

import com.synotia.lemon.network.model.BackendCategory
import com.synotia.lemon.network.model.BackendContent
import com.synotia.lemon.network.model.BackendContentFinished
import com.synotia.lemon.network.model.BackendCourse
import com.synotia.lemon.network.model.BackendCourseContent
import com.synotia.lemon.network.model.BackendCourseQuestion
import com.synotia.lemon.network.model.BackendCustomer
import com.synotia.lemon.network.model.BackendCustomerCertificate
import com.synotia.lemon.network.model.BackendCustomerContent
import com.synotia.lemon.network.model.BackendCustomerFavorite
import com.synotia.lemon.network.model.BackendNews
import com.synotia.lemon.network.model.ContentApprovalRequest
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.dao.UserContentDao
import timber.log.Timber

/**
 * isCourseContent has no backend source, so the caller states whether this content came in as part
 * of a course. visible, hasBanner and hasCertificate are true only for exactly 1, so a value of 2
 * gives false. isMandatory and approvalRequired accept any positive value, so 2 gives true and
 * null gives false. A null testTriesCount, testTriesInterval or testTime is stored as 0.
 */
fun BackendContent.toAsset(isCourseContent: Boolean): Asset {
    val contentType = ContentType.fromInt(this.contentType)
    return Asset(
        id = this.id,
        contentTitle = this.title,
        contentInfo = this.subTitle,
        categoryId = this.categoryId,
        contentHeader = this.descriptionHeader,
        contentDescription = this.description,
        bannerUrl = this.bannerImageUrl,
        detailImageUrl = this.detailImageUrl,
        thumbnailUrl = this.thumbnailUrl,
        contentType = contentType,
        contentUrl = this.contentUrl,
        contentFileName = this.contentFilename,
        comment = this.comment,
        points = this.points,
        createdDate = this.crDate,
        lastModifiedDate = this.mdDate,
        fileSize = this.fileSize,
        suitableFor = this.suitableFor,
        fileDuration = this.fileDuration,
        visible = this.visible == 1,
        isCourseContent = isCourseContent,
        sort = this.sort,
        bannerSort = this.bannerSort,
        minRightAnswersForTestFinished = this.correctCountForTestFinished,
        hasBanner = this.hasBanner == 1,
        hasCertificate = this.certificate == 1,
        certificateValidForDays = this.certificateValidDays,
        warningDaysForExpiration = this.warningDays,
        certificateTemplateUrl = this.certificateTemplateUrl,
        certificateTemplateThumbnailUrl = this.certificateTemplateThumbnailUrl,
        publishEnd = publishEnd,
        streamingUrl = streamingUrl,
        referenceId = this.referenceId,
        isMandatory = isMandatory?.let { it> 0 } ?: false,
        approvalRequired = approvalRequired?.let { it> 0 } ?: false,
        testTriesCount = testTriesCount ?: 0,
        testTriesInterval = testTriesInterval ?: 0,
        testTime = testTime ?: 0,
    )
}

/**
 * The course's test limits come from the certify* fields and are stored under the same testTries*
 * and testTime names the asset converter fills. A null in any of them is stored as 0. forcedOrder,
 * hasBanner, visible and hasCertificate are true only when the backend sends exactly 1.
 */
fun BackendCourse.toCourse() : Course {
    return Course(
        id = this.id,
        categoryId = this.categoryId,
        contentTitle = this.title,
        contentInfo = this.subTitle,
        contentHeader = this.descriptionHeader,
        contentDescription = this.description,
        bannerUrl = this.bannerImageUrl,
        detailImageUrl = this.detailImageUrl,
        thumbnailUrl = this.thumbnailUrl,
        forcedOrder = (this.forcedOrder == 1),
        lastModifiedDate = this.mdDate,
        points = this.points,
        pointsForCertPassed = this.pointsTestCertificate,
        sort = this.sort,
        bannerSort = this.bannerSort,
        hasBanner = (this.hasBanner == 1),
        visible = (this.visible == 1),
        hasCertificate = (this.certificate == 1),
        minRightAnswersForCert = this.correctCountForCertificate,
        certificateValidForDays = this.certificateValidDays,
        warningDaysForExpiration = this.warningDays,
        certificateTemplateUrl = this.certificateTemplateUrl,
        certificateTemplateThumbnailUrl = this.certificateTemplateThumbnailUrl,
        publishEnd = this.publishEnd,
        pointsForCertificate = this.pointsForCertificate,
        isMandatory = isMandatory?.let { it> 0 } ?: false,
        approvalRequired = approvalRequired?.let { it> 0 } ?: false,
        testTriesCount = certifyTriesCount ?: 0,
        testTriesInterval = certifyTriesInterval ?: 0,
        testTime = certifyTime ?: 0,
    )
}


/**
 * A count of 0, which is also what the converters store when the backend sends null, reports no
 * limit on tries.
 */
fun Content.hasTestTriesCountConstraint (): Boolean {
    return testTriesCount > 0
}

/**
 * As with the count, an interval of 0 or a missing backend value reports no interval constraint.
 */
fun Content.hasTestTriesIntervalConstraint (): Boolean {
    return testTriesInterval > 0
}

fun BackendCustomerContent.toUserContent (userContentDao: UserContentDao): UserContent {
    // The lookup key falls back from contentId to courseId to the record's own id. For example,
    // contentId null and courseId 7 looks up 7, and both null uses id.
    val assetInCache = userContentDao.getForAsset(this.contentId ?: this.courseId ?: this.id)
    // The backend record has no ratingDialogSeen, so the cached value is kept across refreshes.
    // With no cached row, a new record starts as not seen.
    val ratingDialogSeen = assetInCache?.let { it.ratingDialogSeen } ?: false

    val buffer = UserContent(
        id = this.id,
        contentId = this.contentId,
        courseId = this.courseId,
        progress = this.progress,
        cookie = this.contentCookie,
        seenDate = this.seenDate,
        vote = this.vote,
        createdDate = this.createdDate,
        lastTestDate = this.lastTestDate,
        ratingDialogSeen = ratingDialogSeen,
        testTries = this.testTries ?: 0,
    )

    // Logs the whole built entity at debug level before returning it.
    Timber.d("----- BackendCustomerContent.toUserContent: " + buffer)
    return buffer
}

/**
 * A null correct answer becomes an empty string, while the wrong answers are passed through
 * unchanged. Each answerWrongNIsCorrect is true only for the value 1, so several answers can be
 * marked correct for one question.
 */
fun BackendCourseQuestion.toQuestion() : Question {
    return Question(
        id = this.id,
        courseId = this.courseId,
        contentId = this.contentId,
        question = this.question,
        answerCorrect = this.answerCorrect ?: "",
        answerWrong1 = this.answerWrong1,
        answerWrong2 = this.answerWrong2,
        answerWrong3 = this.answerWrong3,
        thumbnailUrl = this.thumbnailUrl,
        answerWrong1IsCorrect = (this.answerWrong1IsCorrect == 1),
        answerWrong2IsCorrect = (this.answerWrong2IsCorrect == 1),
        answerWrong3IsCorrect = (this.answerWrong3IsCorrect == 1),
        detailImageUrl = this.detailImageUrl,
        crDate = this.crDate,
        trainingQuestion = this.trainingQuestion,
        certificateQuestion = this.certificateQuestion,
        sort = this.sort,
        mdDate = this.mdDate,
        explanationUrl = this.explanationUrl,
        explanationFileName = this.explanationFilename,
        explanationLastModifiedDateDate = this.explanationMdDate,
    )
}

fun BackendCustomerCertificate.toCertificate () : Certificate {
    return Certificate(
        id = this.id,
        customerId = this.customerId,
        courseId = this.courseId,
        contentId = this.contentId,
        certificatePdfUrl = this.certificateFileUrl,
        pdfFilename = this.filename,
        certificatePngUrl = this.certificatePngFileUrl,
        thumbnailUrl = this.thumbnailFileUrl,
        validUntil = this.validUntil,
        createdDate = this.createdDate,
        refId = this.refId,
    )
}

/**
 * The trailing positional false fills the entity's parameter that follows creationDate, so every
 * news item built here starts with that field false.
 */
fun BackendNews.toNews () : News {
    return News(
        id = this.id,
        title = this.title,
        subTitle = this.subTitle,
        imagesSubTitle = this.imagesSubTitle,
        thumbnailUrl = this.thumbnailUrl,
        detailImageUrl = this.detailImageUrl,
        fileSize = this.fileSize,
        content = this.content,
        contentUrl = this.contentUrl,
        mdDate = this.mdDate,
        creationDate = this.crDate,
        false,
    )
}

fun BackendCustomer.toUser () : User {
    return User(
        id = this.id,
        firstName = this.firstName,
        lastName = this.lastName,
        email = this.email,
        avatarUrl = this.avatarUrl,
    )
}

fun BackendCustomerFavorite.toFavorite () : Favorite {
    return Favorite (
        id = id,
        customerId = customerId,
        contentId = contentId,
        timestamp = crDate,
    )
}

/**
 * Category.name is a non-null String, so a missing backend name is stored as an empty string.
 */
fun BackendCategory.toCategory () : Category {
    return Category(
        id = this.id,
        name = this.name ?: "",
        sortOrder = this.sort,
    )
}

/**
 * Rows built from backend data start with submitted false.
 */
fun BackendContentFinished.toContentFinished () : ContentFinished {
    return ContentFinished(
        id = this.id,
        customerId = this.customerId,
        contentId = this.contentId,
        courseId = this.courseId,
        pointsReceived = this.pointsReceived,
        createdDate = this.createdDate,
        submitted = false
    )
}

fun ContentApprovalRequest.toContentApproval () : ContentApproval {
    return ContentApproval(
        id = id,
        contentId = contentId,
        courseId = courseId,
        approved = approved,
    )
}

/**
 * Only the content id, course id and the content's position within the course are kept for the
 * join row.
 */
fun BackendCourseContent.toCourseContentJoin() : CourseContentJoin {
    return CourseContentJoin(
        contentId = this.contentId,
        courseId = this.courseId,
        sort = this.sort
    )
}
