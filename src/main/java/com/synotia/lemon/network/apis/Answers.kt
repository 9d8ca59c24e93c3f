/*
 * Gson maps the server's JSON answers onto these classes by field name, and each top-level answer
 * implements LemonStatus so callers check status before reading the payload. Payload fields are
 * nullable, so a failure answer carrying only status and message still parses. Gson fills fields
 * by reflection without Kotlin's null checks, so non-null types get its defaults instead when a
 * key is missing.
 */
package com.synotia.lemon.network.apis

import com.synotia.lemon.network.model.BackendCustomer
import com.synotia.lemon.network.model.BackendCustomerCertificate
import com.synotia.lemon.network.model.BackendSeminarData
import com.synotia.lemon.network.model.PointsBookingDetails
import com.synotia.lemon.network.model.PointsBookingStatistic

/** An answer with nothing but status and message. */
data class StatusAnswer(
    override val status: String?,
    override val message: String?
) : LemonStatus

/** newPointsSum: the user's points after the content was finished. */
data class ContentFinishedAnswer(
    override val status: String?,
    override val message: String?,
    val newPointsSum: Int?,
    val pointsReceived: Int?
) : LemonStatus

/**
 * Same fields as ContentFinishedAnswer; PointsChangedAnswer below spells its total newPointSum,
 * and since Gson matches keys by exact name each spelling must stay as the server sends it.
 */
data class CourseFinishedAnswer(
    override val status: String?,
    override val message: String?,
    val newPointsSum: Int?,
    val pointsReceived: Int?
) : LemonStatus

/** Answer of calls that may give points (rating, comment, news seen): newPointSum is the new total. */
data class PointsChangedAnswer(
    override val status: String?,
    override val message: String?,
    val newPointSum: Int?,
    val pointsReceived: Int?
) : LemonStatus

/** The catalogue (getCoursesAndContents); also the answer of a certificate upload, then with the new certificate. */
data class CoursesAndContentsAnswerContainer(
    override val status: String?,
    override val message: String?,
    val data: CoursesAndContentAnswer?,
    val certificate: BackendCustomerCertificate?
) : LemonStatus

/**
 * The list sits one level down, under data, as CertificatesAnswer.
 */
data class CertificatesAnswerContainer(
    override val status: String?,
    override val message: String?,
    val data: CertificatesAnswer?
) : LemonStatus

/**
 * A null list means the key was absent; callers must handle it as well as an empty list.
 */
data class CertificatesAnswer(val customerCertificates: List<BackendCustomerCertificate>?)

/**
 * Here the payload key is answer, not data; the property name must match the JSON key.
 */
data class SeminarAnswerContainer(
    override val status: String?,
    override val message: String?,
    val answer: BackendSeminarData?
) : LemonStatus

/**
 * customerSeminarId, state, approved and waitingNr are all nullable Ints, so each must be checked
 * before use.
 */
data class SeminarBookingAnswer(
    override val status: String?,
    override val message: String?,
    val customerSeminarId: Int?,
    val state: Int?,
    val approved: Int?,
    val waitingNr: Int?
) : LemonStatus

/**
 * A shorter variant of SeminarBookingAnswer, with only the id and state.
 */
data class SeminarCustomerAnswer(
    override val status: String?,
    override val message: String?,
    val customerSeminarId: Int?,
    val state: Int?
) : LemonStatus

/**
 * A single nullable number; null when the key is absent.
 */
data class SeminarWaitingPositionAnswer(
    override val status: String?,
    override val message: String?,
    val waitingPosition: Int?
) : LemonStatus

/**
 * A single nullable count; null is not the same as zero free places.
 */
data class SeminarFreePlacesAnswer(
    override val status: String?,
    override val message: String?,
    val freePlaces: Int?
) : LemonStatus

/** pointsCollected: points the user collected in the current period. */
data class PointsCollectedAnswer(
    override val status: String?,
    override val message: String?,
    val pointsCollected: Int?
) : LemonStatus

/**
 * The payload is under answer; PointsBookingAnswer holds the statistics, the per-type details and
 * the named sums.
 */
data class PointsBookingAnswerContainer(
    override val status: String?,
    override val message: String?,
    val answer: PointsBookingAnswer?
) : LemonStatus

/**
 * No status of its own: it only appears inside PointsBookingAnswerContainer.
 */
data class PointsBookingAnswer(
    val statistics: List<PointsBookingStatistic>?,
    val details: PointsBookingDetails?,
    val pointSums: List<PointSumDetail>?
)

/** One named part of the user's points. */
data class PointSumDetail(val name: String?, val points: Int?)

/**
 * The list sits under data, as CustomersAnswer.
 */
data class CustomersAnswerContainer(
    override val status: String?,
    override val message: String?,
    val data: CustomersAnswer?
) : LemonStatus

/**
 * Null when the key was absent, besides the empty case.
 */
data class CustomersAnswer(val customers: List<BackendCustomer>?)

/** imagePath: URL of the uploaded chat image. */
data class ImageAnswer(
    override val status: String?,
    override val message: String?,
    val imagePath: String?
) : LemonStatus

/**
 * The new avatarUrl after a profile image upload; LoginAnswer carries a field with the same name.
 */
data class ProfileImageAnswer(
    override val status: String?,
    override val message: String?,
    val avatarUrl: String?
) : LemonStatus

/**
 * Answer of login (it also sets the session cookie). mustChangePassword and appUpdateRequired are
 * 0/1; config holds the user's settings (which tabs are on, greeting).
 */
data class LoginAnswer(
    override val status: String?,
    override val message: String?,
    val accountId: Int?,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val avatarUrl: String?,
    val points: Int?,
    val pointsForRating: Int?,
    val supportEmail: String?,
    val countyCode: String?,
    val mustChangePassword: Int?,
    val appUpdateRequired: Int?,
    val logoFilename: String?,
    val logoUrl: String?,
    val certificateBackgroundFilename: String?,
    val certificateBackgroundUrl: String?,
    val config: BackendUserConfig?
) : LemonStatus

/**
 * Nested in LoginAnswer.config. The enabled flags are non-null Booleans, so with Gson a missing
 * key reads as false, leaving that feature off; only the custom URL, the greeting and the two id
 * lists can be null.
 */
data class BackendUserConfig(
    val newsEnabled: Boolean,
    val certificatesEnabled: Boolean,
    val chatEnabled: Boolean,
    val forumEnabled: Boolean,
    val seminarsEnabled: Boolean,
    val collectPointsEnabled: Boolean,
    val redeemPointsEnabled: Boolean,
    val redeemPointsCustomUrl: String?,
    val userGreeting: String?,
    val userGreetingIds: List<Int>?,
    val userGreetingButtonIds: List<Int>?
)

/** One answer to a question: correct is 1 or 0, selectedIndex the answer picked. */
data class QuestionAnswer(val questionId: Int, val correct: Int, val selectedIndex: Int)

/** Sent as JSON in the "answers" part. */
data class QuestionAnswerContainer(val answers: List<QuestionAnswer>)
