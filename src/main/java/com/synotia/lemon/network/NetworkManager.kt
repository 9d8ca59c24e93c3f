/*
 * Turns each backend operation into one blocking Retrofit call and folds the result into a
 * nullable return value, so failures of execute and checkCall do not reach callers. Most methods
 * follow one path. They refuse the default user for some writes, check connectivity, build the
 * call and a readable logParams string, and take the request URL as logKey. They then execute,
 * validate the status with checkCall, and clear the body HttpBodyPersistenceInterceptor stored
 * under logKey's loggedBodyPrefKey(). On any exception, sendMobileError reports parse failures
 * with that stored body and removes it, and many write operations hand their arguments to
 * OfflineManager with isRetry and return a SAVED_TO_OFFLINE_STORE answer. The stored-body
 * preference is the state shared with the interceptor, and both sides key it by the same URL.
 */
package com.synotia.lemon.network

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.login.LoginManager
import com.synotia.lemon.network.apis.CertificatesAnswerContainer
import com.synotia.lemon.network.apis.ContentFinishedAnswer
import com.synotia.lemon.network.apis.CourseFinishedAnswer
import com.synotia.lemon.network.apis.CoursesAndContentsAnswerContainer
import com.synotia.lemon.network.apis.ImageAnswer
import com.synotia.lemon.network.apis.LemonApi
import com.synotia.lemon.network.apis.LemonStatus
import com.synotia.lemon.network.apis.PointsBookingAnswerContainer
import com.synotia.lemon.network.apis.PointsChangedAnswer
import com.synotia.lemon.network.apis.PointsCollectedAnswer
import com.synotia.lemon.network.apis.ProfileImageAnswer
import com.synotia.lemon.network.apis.QuestionAnswer
import com.synotia.lemon.network.apis.QuestionAnswerContainer
import com.synotia.lemon.network.apis.SeminarAnswerContainer
import com.synotia.lemon.network.apis.SeminarBookingAnswer
import com.synotia.lemon.network.apis.SeminarCustomerAnswer
import com.synotia.lemon.network.apis.StatusAnswer
import com.synotia.lemon.network.model.BackendCustomer
import com.synotia.lemon.network.model.PointsBalance
import com.synotia.lemon.network.offline.OfflineManager
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.LanguageProvider
import com.synotia.lemon.util.loggedBodyPrefKey
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import timber.log.Timber
import com.google.gson.JsonSyntaxException
import com.synotia.lemon.login.deviceRatioString
import com.synotia.lemon.network.apis.isSuccessful
import java.io.EOFException
import java.net.URL
import retrofit2.Call

/**
 * Message of the exception checkCall throws for a null status; the call description travels as its
 * cause.
 */
const val EXCEPTION_RESULT_NULL = "Call result was null!"
/**
 * Message of the exception checkCall throws when the server status is not successful; as a plain
 * Exception it never triggers a report in sendMobileError, though the queueing write methods still
 * store the call offline.
 */
const val EXCEPTION_RESULT_NOT_SUCCESSFUL = "Call result was not null but not successful!"

/**
 * Reports a response that could not be read or parsed, then drops its stored body. Only an
 * EOFException or JsonSyntaxException on a first attempt is sent; any other exception, or isRetry
 * set, sends nothing. The report is a blocking call whose own failure is only logged. The stored
 * body under url's key is removed whenever url is non-null, whether or not a report went out.
 * Because isRetry has a default but the later parameters don't, callers pass all eight arguments
 * in order.
 */
fun sendMobileError(
    e: Exception,
    userDataProvider: UserDataProvider,
    lemonApi: LemonApi,
    systemUserName: String,
    call: String,
    isRetry :Boolean = false,
    httpBodyPersistencePrefsUtil: HttpBodyPersistencePrefsUtil,
    url : URL?   //if this is not null, the json logged for this url is sent along
                            ) {

    // Null when no URL is given, which skips both attaching a body and clearing one; logout passes
    // null.
    val loggedBodyPrefKey : String? = url?.loggedBodyPrefKey()

    // Limiting reports to first attempts means a queued call that keeps failing on retry sends no
    // further reports.
    if((e is EOFException || e is JsonSyntaxException)&& !isRetry) {
        // Reads the body the interceptor saved for this URL. It is null when the URL was never
        // matched or was already cleared, and the message then ends with json: null.
        val logged = if(loggedBodyPrefKey!=null){httpBodyPersistencePrefsUtil.getString(loggedBodyPrefKey, null)}else{null}
        val errorMessage =
            "accountId: " + userDataProvider.accountId +
                    ", call: " + call +
                    ", exception: " + e + ", throwable: " + e.cause +
                    " json: " + logged

        Timber.d("----- sendMobileError: sending error message: $errorMessage")
        val errorCall: Call<StatusAnswer> = lemonApi.sendServerErrorFromMobile(
            systemUserName,
           errorMessage
        )
        // A failure to report is logged and swallowed so the caller's own fallback, such as
        // queueing offline, still runs.
        try {
            errorCall.execute()
        } catch (iex: Exception) {
            Timber.d("----- Error sending mobile error for message: $errorMessage with exception: $iex")
        }
    }

    // Runs after the report, so the body is read before it is removed.
    if(loggedBodyPrefKey!=null){
        httpBodyPersistencePrefsUtil.clearValue(loggedBodyPrefKey)
    }
}

/**
 * Throws unless the parsed status is present and successful, so callers can treat any exception as
 * failure. A null receiver throws with the call description as cause, but every shown caller goes
 * through body()?.let, so a null body skips this check and the method returns null instead. On an
 * unsuccessful status with the cookie error message, it logs in again with the stored email and
 * password before throwing, so only later calls benefit and the current one still fails.
 */
fun LemonStatus?.checkCall(loginManager: LoginManager, userDataProvider: UserDataProvider, call:String) {

    when {
        this == null -> {
            val cookieNotValidException = Throwable(call)
            throw(Exception(EXCEPTION_RESULT_NULL, cookieNotValidException))
        }
        !this.isSuccessful() -> {
            // The match is exact: any other wording, case or spacing falls through to the plain
            // throw without logging in.
            if(this.message ==  "Cookie ERROR - cookie is not valid"){
                 loginManager.doLogin(userDataProvider.eMail,userDataProvider.password, deviceRatioString)
            }
            throw(Exception(EXCEPTION_RESULT_NOT_SUCCESSFUL))
        }
    }
}

/**
 * Encodes a flag for form fields, where true gives 1 and false gives 0; the training and test
 * methods send it as the finished value.
 */
fun Boolean.toIntFlag():Int{
    return if(this){1} else{0}
}


/**
 * sharedPreferences is used here only for cookie removal, while httpBodyPersistencePrefsUtil holds
 * the bodies written by the interceptor and gson serializes answer lists into form fields.
 */
class NetworkManager(
    private val lemonApi: LemonApi,
    private val config: BackendConfig,
    private val userDataProvider: UserDataProvider,
    private val gson: Gson,
    private val networkState: NetworkState,
    private val languageProvider: LanguageProvider,
    private val offlineManager: OfflineManager,
    private val loginManager: LoginManager,
    private val defaultLogin: DefaultLogin,
    private val sharedPreferences: SharedPreferences,
    private val httpBodyPersistencePrefsUtil: HttpBodyPersistencePrefsUtil
) {
    /**
     * Formats validUntil for certificate uploads as year-month-day; Locale.ROOT keeps the digits
     * and separators the same whatever the device locale.
     */
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
    /**
     * The same instance is returned by many write methods whenever a call is queued offline, and
     * by requestContentApproval when nothing is sent.
     */
    private val offlineAnswer = StatusAnswer("SAVED_TO_OFFLINE_STORE", null)

    private fun getAccountId() = userDataProvider.getAccountId()
    /**
     * A missing uuid becomes an empty string here, whereas getCoursesAndContents, sendRating and
     * sendComment read it with !! and throw before their try block.
     */
    private fun getUdid() = userDataProvider.getUuid() ?: ""

    /**
     * Reports a finished content item. Unlike most write methods it returns null both when queued
     * offline and after a failure, so null means queued, or a success response without a body.
     */
    fun markContentAsFinished(contentId: Int, isRetry: Boolean = false): ContentFinishedAnswer? {
        // The default user is rejected with an exception instead of being queued; this check runs
        // before the online test, so it fires even offline.
        if (defaultLogin.currentUserIsDefaultUser) throw IllegalArgumentException("DO NOT for defaultUser: markContentAsFinished")
        if (networkState.isOnline()) {
            var call = lemonApi.contentFinished(getAccountId(), config.systemUserName, getUdid(), contentId)
            // logParams only leaves the device inside a report from sendMobileError; it includes
            // account id and udid.
            val logParams =
                "lemonApi.contentFinished(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}, contentId = $contentId)"
            // Call.request() builds the request without sending it, so this URL is the one the
            // interceptor sees, and both sides derive the same loggedBodyPrefKey.
            val logKey = call.request().url.toUrl()
            return try {
                val response = call.execute()
                // Runs before the clear, so a rejected status leaves the stored body for
                // sendMobileError to remove in the catch block.
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                // Removes the body the interceptor stored for this URL once it has parsed; on
                // failure sendMobileError removes it instead, after attaching it to any report.
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                response.body()
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, isRetry, httpBodyPersistencePrefsUtil, logKey)
                // Any failure, including a rejected status, queues the call for a later send with
                // the same isRetry.
                offlineManager.saveContentFinished(contentId, isRetry)
                null
            }
        } else {
            // Offline, nothing is sent and the call is queued; the return is null, as after a
            // failure.
            offlineManager.saveContentFinished(contentId, isRetry)
            return null
        }
    }

    /**
     * Reports a finished course. A retry tries the network even when isOnline() is false, while
     * the other write methods fall back to the offline store in that case. On failure or offline
     * it returns a fresh CourseFinishedAnswer marked SAVED_TO_OFFLINE_STORE with its other three
     * fields null.
     */
    fun markCourseAsFinished(courseId: Int, isRetry: Boolean = false): CourseFinishedAnswer? {
        if (defaultLogin.currentUserIsDefaultUser) throw IllegalArgumentException("DO NOT for defaultUser: markCourseAsFinished")
        if (networkState.isOnline() || isRetry) {
            var call =
                lemonApi.courseFinished(getAccountId(), config.systemUserName, getUdid(), courseId)
            val logParams =
                "lemonApi.courseFinished(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}, courseId = $courseId)"
            val logKey = call.request().url.toUrl()
            return try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                response.body()
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, isRetry, httpBodyPersistencePrefsUtil, logKey)
                offlineManager.saveCourseFinished(courseId, isRetry)
                CourseFinishedAnswer("SAVED_TO_OFFLINE_STORE", null, null, null)
            }
        } else {
            offlineManager.saveCourseFinished(courseId, isRetry)
            return CourseFinishedAnswer("SAVED_TO_OFFLINE_STORE", null, null, null)
        }
    }

    /**
     * Sends viewing progress for one content item; cookieString is passed through unchanged to
     * both the API and the offline store, and both fallbacks return the shared offlineAnswer.
     */
    fun markContentAsSeen(contentId: Int, progress: Double, cookieString: String?, isRetry: Boolean = false): StatusAnswer? {
        if (defaultLogin.currentUserIsDefaultUser) throw IllegalArgumentException("DO NOT for defaultUser: markContentAsSeen")
        if (networkState.isOnline()) {
            var call =
                lemonApi.contentSeen(getAccountId(), config.systemUserName, getUdid(), contentId, progress, cookieString)
            val logParams =
                "lemonApi.contentSeen(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}, contentId = $contentId, progress = $progress, cookieString = $cookieString)"
            val logKey = call.request().url.toUrl()
            return try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                response.body()
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, isRetry, httpBodyPersistencePrefsUtil, logKey)
                offlineManager.saveContentAsSeen(contentId, progress, cookieString, isRetry)
                offlineAnswer
            }
        } else {
            offlineManager.saveContentAsSeen(contentId, progress, cookieString, isRetry)
            return offlineAnswer
        }
    }

    /**
     * Logs out without checking connectivity or the default user, so offline it fails in execute
     * and returns null. Local cookies are removed before the call and are gone whatever the
     * outcome. No status check is applied, and null is passed as the URL to sendMobileError, so no
     * stored body is attached or cleared.
     */
    fun logout(): StatusAnswer? {
        var call = lemonApi.logout(getUdid(), getAccountId(), config.systemUserName)
        val logParams =
            "lemonApi.logout(udid = ${getUdid()}, accountId = ${getAccountId()}, systemUserName = ${config.systemUserName})"
        removeLocalCookies()
        return try {
            val response = call.execute()
            response.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, null)
            null
        }
    }

    /**
     * Deletes the account with no connectivity check and no offline queue: a failure or an offline
     * attempt returns null and is not retried here.
     */
    fun deleteAccount(): StatusAnswer? {
        Timber.d("----- starting deleteAccount")
        var call = lemonApi.deleteAccount(getUdid(), getAccountId(), config.systemUserName)
        val logParams =
            "lemonApi.deleteAccount(udid = ${getUdid()}, accountId = ${getAccountId()}, systemUserName = ${config.systemUserName})"
        val logKey = call.request().url.toUrl()
        return try {
            val response = call.execute()
            response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
            httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
            response.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
            null
        }
    }

    /**
     * Submits a training result as multipart form fields. correctCount is derived here by counting
     * answers whose correct equals 1, so answers with correct 1, 0 and 1 send 2. questionCount is
     * the caller's nrQuestions and is not checked against the list size. The answers go as one
     * JSON field built by Gson from QuestionAnswerContainer.
     */
    fun trainingFinish(
        courseId: Int,
        nrQuestions: Int,
        answers: List<QuestionAnswer>,
        finished: Boolean,
        isRetry: Boolean = false
    ): StatusAnswer? {
        if (defaultLogin.currentUserIsDefaultUser) throw IllegalArgumentException("DO NOT for defaultUser: trainingFinished")
        if (networkState.isOnline()) {
            val nrCorrect = answers.count { it.correct == 1 }
            // Each answer is rebuilt from only questionId, correct and selectedIndex before
            // serialization.
            val answerList = answers.map { answer -> QuestionAnswer(answer.questionId, answer.correct, answer.selectedIndex) }
            val requestAccountId = MultipartBody.Part.createFormData("accountId", getAccountId().toString())
            val requestUDID = MultipartBody.Part.createFormData("UDID", getUdid())
            val requestSystemUserName = MultipartBody.Part.createFormData("systemuserName", config.systemUserName)
            val requestCourseId = MultipartBody.Part.createFormData("courseId", courseId.toString())
            val requestNrCorrect = MultipartBody.Part.createFormData("correctCount", nrCorrect.toString())
            val requestQuestionCount = MultipartBody.Part.createFormData("questionCount", nrQuestions.toString())
            val requestAnswers = MultipartBody.Part.createFormData("answers", gson.toJson(QuestionAnswerContainer(answerList)))
            val requestFinished = MultipartBody.Part.createFormData("finished", finished.toIntFlag().toString())
            var call = lemonApi.trainingFinished(
                accountId = requestAccountId,
                systemUserName = requestSystemUserName,
                udid = requestUDID,
                courseId = requestCourseId,
                correctCount = requestNrCorrect,
                questionCount = requestQuestionCount,
                finished = requestFinished,
                answers = requestAnswers
            )
            val logParams =
                "lemonApi.trainingFinished(accountId = $requestAccountId, udid = $requestUDID, systemUserName = $requestSystemUserName, courseId = $requestCourseId, correctCount = $requestNrCorrect, questionCount = $requestQuestionCount, questionAnswer = $requestAnswers, finished = $requestFinished)"
            val logKey = call.request().url.toUrl()
            return try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                response.body()
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, isRetry, httpBodyPersistencePrefsUtil, logKey)
                // The offline store receives the original answers and nrQuestions, not the built
                // form parts.
                offlineManager.saveTrainingFinished(courseId, nrQuestions, answers, finished, isRetry)
                offlineAnswer
            }
        } else {
            offlineManager.saveTrainingFinished(courseId, nrQuestions, answers, finished, isRetry)
            return offlineAnswer
        }
    }

    /**
     * Same form as trainingFinish, but keyed by contentId and sent to contentTestFinished;
     * correctCount is again the number of answers with correct equal to 1.
     */
    fun contentTestFinish(
        contentId: Int,
        nrQuestions: Int,
        answers: List<QuestionAnswer>,
        finished: Boolean,
        isRetry: Boolean = false
    ): StatusAnswer? {
        if (defaultLogin.currentUserIsDefaultUser) throw IllegalArgumentException("DO NOT for defaultUser: trainingFinished")
        if (networkState.isOnline()) {
            val nrCorrect = answers.count { it.correct == 1 }
            val answerList = answers.map { QuestionAnswer(it.questionId, it.correct, it.selectedIndex) }
            val requestAccountId = MultipartBody.Part.createFormData("accountId", getAccountId().toString())
            val requestUDID = MultipartBody.Part.createFormData("UDID", getUdid())
            val requestSystemUserName = MultipartBody.Part.createFormData("systemuserName", config.systemUserName)
            val requestContentId = MultipartBody.Part.createFormData("contentId", contentId.toString())
            val requestNrCorrect = MultipartBody.Part.createFormData("correctCount", nrCorrect.toString())
            val requestQuestionCount = MultipartBody.Part.createFormData("questionCount", nrQuestions.toString())
            val requestAnswers = MultipartBody.Part.createFormData("answers", gson.toJson(QuestionAnswerContainer(answerList)))
            val requestFinished = MultipartBody.Part.createFormData("finished", finished.toIntFlag().toString())
            var call = lemonApi.contentTestFinished(
                accountId = requestAccountId,
                systemUserName = requestSystemUserName,
                udid = requestUDID,
                contentId = requestContentId,
                correctCount = requestNrCorrect,
                questionCount = requestQuestionCount,
                finished = requestFinished,
                answers = requestAnswers
            )
            val logParams =
                "lemonApi.contentTestFinished(accountId = $requestAccountId, udid = $requestUDID, systemUserName = $requestSystemUserName, contentId = $requestContentId, correctCount = $requestNrCorrect, questionCount = $requestQuestionCount, questionAnswer = $requestAnswers, finished = $requestFinished)"
            val logKey = call.request().url.toUrl()
            return try {
                val response = call.execute()
                if (response != null) {
                    response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                response.body()
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, isRetry, httpBodyPersistencePrefsUtil, logKey)
                offlineManager.saveContentTestFinished(contentId, nrQuestions, answers, finished, isRetry)
                offlineAnswer
            }
        } else {
            offlineManager.saveContentTestFinished(contentId, nrQuestions, answers, finished, isRetry)
            return offlineAnswer
        }
    }

    /**
     * Uploads a certificate result, choosing one of three endpoints by which ids are present: both
     * ids use certificateFinished, only courseId uses certificateFinishedWithoutContentId, and
     * only contentId uses certificateFinishedWithoutCourseId. With neither id, online it returns
     * null without sending or queueing, yet offline the arguments are still queued. validUntil is
     * sent as yyyy-MM-dd through dateFormatter.
     */
    fun uploadCertificate(
        courseId: Int?,
        contentId: Int?,
        nrQuestions: Int,
        answers: List<QuestionAnswer>,
        certificate: File?,
        refId: String,
        validUntil: Date,
        isRetry: Boolean = false
    ): CoursesAndContentsAnswerContainer? {
        if (defaultLogin.currentUserIsDefaultUser) throw IllegalArgumentException("DO NOT for defaultUser: uploadCertificate")
        if (networkState.isOnline()) {
            val nrCorrect = answers.count { it.correct == 1 }
            val answerList = answers.map { QuestionAnswer(it.questionId, it.correct, it.selectedIndex) }
            // A null certificate makes !! throw inside this try, so the image part becomes null
            // and the upload goes ahead with a null image part instead of failing.
            val requestCertificate = try {
                val file = certificate!!.asRequestBody("image/png".toMediaTypeOrNull())
                MultipartBody.Part.createFormData("image", certificate!!.name, file)
            } catch (e: Exception) {
                null
            }
            val requestAccountId = MultipartBody.Part.createFormData("accountId", getAccountId().toString())
            val requestUDID = MultipartBody.Part.createFormData("UDID", getUdid())
            val requestSystemUserName = MultipartBody.Part.createFormData("systemuserName", config.systemUserName)
            // Optional ids become form parts only when present, and which of these parts are null
            // decides the endpoint below.
            val requestCourseId = courseId?.let{ MultipartBody.Part.createFormData("courseId", courseId.toString())}
            val requestContentId = contentId?.let{ MultipartBody.Part.createFormData("contentId", contentId.toString())}
            val requestNrCorrect = MultipartBody.Part.createFormData("correctCount", nrCorrect.toString())
            val requestQuestionCount = MultipartBody.Part.createFormData("questionCount", nrQuestions.toString())
            val requestAnswers = MultipartBody.Part.createFormData("answers", gson.toJson(QuestionAnswerContainer(answerList)))
            val requestRefId = MultipartBody.Part.createFormData("refId", refId)
            val requestValidUntil = MultipartBody.Part.createFormData("validUntil", dateFormatter.format(validUntil))
            var call =
            if (requestCourseId != null && requestContentId != null) lemonApi.certificateFinished(
                accountId = requestAccountId,
                systemUserName = requestSystemUserName,
                udid = requestUDID,
                refId = requestRefId,
                validUntil = requestValidUntil,
                courseId = requestCourseId,
                contentId = requestContentId,
                correctCount = requestNrCorrect,
                questionCount = requestQuestionCount,
                answers = requestAnswers,
                image = requestCertificate
            )

            else if (requestCourseId != null) lemonApi.certificateFinishedWithoutContentId(
                        accountId = requestAccountId,
                        systemUserName = requestSystemUserName,
                        udid = requestUDID,
                        refId = requestRefId,
                        validUntil = requestValidUntil,
                        courseId = requestCourseId,
                        correctCount = requestNrCorrect,
                        questionCount = requestQuestionCount,
                        answers = requestAnswers,
                        image = requestCertificate
                    )

            else if (requestContentId != null) lemonApi.certificateFinishedWithoutCourseId(
                        accountId = requestAccountId,
                        systemUserName = requestSystemUserName,
                        udid = requestUDID,
                        refId = requestRefId,
                        validUntil = requestValidUntil,
                        contentId = requestContentId,
                        correctCount = requestNrCorrect,
                        questionCount = requestQuestionCount,
                        answers = requestAnswers,
                        image = requestCertificate
            ) else null
            // Follows the same three cases as the endpoint choice; the empty string is reached
            // only when call is null, and that path returns before logParams is used.
            val logParams = when {
                requestCourseId != null && requestContentId != null -> "lemonApi.certificateFinished(accountId = $requestAccountId, udid = $requestUDID, systemUserName = $requestSystemUserName, courseId = $requestCourseId, contentId = $requestContentId, correctCount = $requestNrCorrect, questionCount = $requestQuestionCount, answers = $requestAnswers, image = $requestCertificate, refId = $requestRefId, validUntil = $requestValidUntil)"
                requestCourseId != null -> "lemonApi.certificateFinished(accountId = $requestAccountId, udid = $requestUDID, systemUserName = $requestSystemUserName, courseId = $requestCourseId, correctCount = $requestNrCorrect, questionCount = $requestQuestionCount, answers = $requestAnswers, image = $requestCertificate, refId = $requestRefId, validUntil = $requestValidUntil)"
                requestContentId != null -> "lemonApi.certificateFinished(accountId = $requestAccountId, udid = $requestUDID, systemUserName = $requestSystemUserName, contentId = $requestContentId, correctCount = $requestNrCorrect, questionCount = $requestQuestionCount, answers = $requestAnswers, image = $requestCertificate, refId = $requestRefId, validUntil = $requestValidUntil)"
                else -> ""
            }
            // Null when no endpoint was chosen; the clear below goes through ?.let, and
            // sendMobileError accepts a null URL.
            val logKey = call?.request()?.url?.toUrl()
            // Neither courseId nor contentId given: nothing to send
            if (call == null) return null
            return try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                logKey?.let { httpBodyPersistencePrefsUtil.clearValue(it.loggedBodyPrefKey()) }
                response.body()
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, isRetry, httpBodyPersistencePrefsUtil, logKey)
                // Queues the original arguments, including the certificate File, not the built
                // parts.
                offlineManager.saveCertificateUpload(
                    courseId,
                    contentId,
                    nrQuestions,
                    answers,
                    certificate,
                    refId,
                    validUntil,
                    isRetry
                )
                CoursesAndContentsAnswerContainer("SAVED_TO_OFFLINE_STORE", null, null, null)
            }
        } else {
            offlineManager.saveCertificateUpload(courseId, contentId, nrQuestions, answers, certificate, refId, validUntil, isRetry)
            return CoursesAndContentsAnswerContainer("SAVED_TO_OFFLINE_STORE", null, null, null)
        }
    }

    /**
     * Read-only fetch with no default-user check: offline or on failure it returns null and queues
     * nothing.
     */
    fun getCertificates(): CertificatesAnswerContainer? {
        if (networkState.isOnline()) {
            var call =
                lemonApi.getCertificates(getAccountId(), config.systemUserName, getUdid())
            val logParams =
                "lemonApi.getCertificates(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName})"
            val logKey = call.request().url.toUrl()
            return try {
                val response = call.execute()
                response?.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                response.body()
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
                null
            }
        } else {
            return null
        }
    }

    /**
     * Either reports a failed certification or cancels one, chosen by certificationFailed; both
     * endpoints get the same four form parts. isRetry has a default but certificationFailed does
     * not, so a call that omits isRetry must name certificationFailed. On failure or offline, the
     * flag is queued together with the course.
     */
    fun cancelCertificate(
        courseId: Int,
        isRetry: Boolean = false,
        certificationFailed: Boolean
    ): StatusAnswer? {
        if (networkState.isOnline()) {
            val requestAccountId = MultipartBody.Part.createFormData("accountId", getAccountId().toString())
            val requestUDID = MultipartBody.Part.createFormData("UDID", getUdid())
            val requestSystemUserName = MultipartBody.Part.createFormData("systemuserName", config.systemUserName)
            val requestCourseId = MultipartBody.Part.createFormData("courseId", courseId.toString())
            var call = if (certificationFailed)  lemonApi.certificateFailed(
                accountId = requestAccountId,
                systemUserName = requestSystemUserName,
                udid = requestUDID,
                courseId = requestCourseId
            ) else lemonApi.cancelCertification(
                accountId = requestAccountId,
                systemUserName = requestSystemUserName,
                udid = requestUDID,
                courseId = requestCourseId
            )
            val logParams =
                "lemonApi.cancelCertification(accountId = $requestAccountId, udid = $requestUDID, systemUserName = $requestSystemUserName, courseId = $requestCourseId)"
            val logKey = call.request().url.toUrl()
            return try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                response.body()
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, isRetry, httpBodyPersistencePrefsUtil, logKey)
                offlineManager.saveCertificateCancel(courseId, isRetry, certificationFailed)
                return offlineAnswer
            }
        } else {
            offlineManager.saveCertificateCancel(courseId, isRetry, certificationFailed)
            return offlineAnswer
        }
    }

    /**
     * Fetches the course and content catalogue for the current language. The uuid is read with !!
     * outside the try, so a missing uuid throws NullPointerException to the caller instead of
     * returning null. Offline or on failure it returns null, and a parse failure is always
     * reported since isRetry is false.
     */
    fun getCoursesAndContents(): CoursesAndContentsAnswerContainer? {
        if (networkState.isOnline()) {
            val accountId = userDataProvider.getAccountId()
            val udid = userDataProvider.getUuid()!!
            val systemUserName = config.systemUserName
            val language = languageProvider.getCurrentLanguage()
            val logParams =
                "lemonApi.getCoursesAndContents(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, language = $language)"
            var call =
                lemonApi.getCoursesAndContents(udid, systemUserName, language, accountId)
            val logKey = call.request().url.toUrl()
            return try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                response.body()
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
                null
            }
        } else {
            return null
        }
    }

    /**
     * Rates a content item and applies the returned point total. The answer is copied into a new
     * StatusAnswer, so a success with no body returns StatusAnswer(null, null) rather than null.
     */
    fun sendRating(id: Int, newRating: Int, isRetry: Boolean = false): StatusAnswer? {
        if (networkState.isOnline()) {
            val accountId = userDataProvider.getAccountId()
            val udid = userDataProvider.getUuid()!!
            val systemUserName = config.systemUserName
            val logParams =
                "lemonApi.contentRated(accountId = $accountId, systemUserName = $systemUserName, udid = $udid, contentId = $id, rating = $newRating)"
            var call =
                lemonApi.contentRated(accountId, systemUserName, udid, id, newRating)
            val logKey = call.request().url.toUrl()
            return try {
                val response = call.execute()
                // Points are stored before checkCall, so a newPointSum in an unsuccessful answer
                // still updates the local total before the exception.
                response.body()?.newPointSum?.let { userDataProvider.setPoints(it) }
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                StatusAnswer(response.body()?.status, response.body()?.message)
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, isRetry, httpBodyPersistencePrefsUtil, logKey)
                offlineManager.saveContentRating(id, newRating, isRetry)
                offlineAnswer
            }
        } else {
            offlineManager.saveContentRating(id, newRating, isRetry)
            return offlineAnswer
        }
    }

    /**
     * Same flow as sendRating for a text comment: points from newPointSum are applied first, the
     * result is rebuilt as a StatusAnswer, and failures queue the comment offline.
     */
    fun sendComment(id: Int, comment: String, isRetry: Boolean = false): StatusAnswer? {
        if (networkState.isOnline()) {
            val accountId = userDataProvider.getAccountId()
            val udid = userDataProvider.getUuid()!!
            val systemUserName = config.systemUserName
            val logParams =
                "lemonApi.contentCommented(accountId = $accountId, systemUserName = $systemUserName, udid =  $udid, contentId = $id, comment = $comment)"
            var call =
                lemonApi.contentCommented(accountId, systemUserName, udid, id, comment)
            val logKey = call.request().url.toUrl()
            return try {
                val response = call.execute()
                response.body()?.newPointSum?.let { userDataProvider.setPoints(it) }
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                StatusAnswer(response.body()?.status, response.body()?.message)
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, isRetry, httpBodyPersistencePrefsUtil, logKey)
                offlineManager.saveContentComment(id, comment, isRetry)
                offlineAnswer
            }
        } else {
            offlineManager.saveContentComment(id, comment, isRetry)
            return offlineAnswer
        }
    }

    /**
     * Reports that a news item was downloaded, passing filesize through unchanged to both the API
     * and the offline store.
     */
    fun markNewsAsLoaded(newsId: Int, filesize: Int, isRetry: Boolean = false): StatusAnswer? {
        if (networkState.isOnline()) {
            var call =
                lemonApi.newsDownloaded(getAccountId(), config.systemUserName, getUdid(), newsId, filesize)
            val logParams =
                "lemonApi.newsDownloaded(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}, newsId = $newsId, filesize = $filesize)"
            val logKey = call.request().url.toUrl()
            return try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                response.body()
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, isRetry, httpBodyPersistencePrefsUtil, logKey)
                offlineManager.saveNewsLoaded(newsId, filesize, isRetry)
                offlineAnswer
            }
        } else {
            offlineManager.saveNewsLoaded(newsId, filesize, isRetry)
            return offlineAnswer
        }
    }

    /**
     * Marks a news item as seen and applies any new point total before the status is checked.
     */
    fun markNewsAsSeen(newsId: Int, isRetry: Boolean = false): PointsChangedAnswer? {
        // Shadows the shared offlineAnswer because this method returns PointsChangedAnswer; a new
        // object is built on every call.
        val offlineAnswer = PointsChangedAnswer("SAVED_TO_OFFLINE_STORE", null, null, null)
        if (networkState.isOnline()) {
            var call =
                lemonApi.newsSeen(getAccountId(), config.systemUserName, getUdid(), newsId)
            val logParams =
                "lemonApi.newsSeen(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}, newsId = $newsId)"
            val logKey = call.request().url.toUrl()
            return try {
                val response = call.execute()
                response.body()?.newPointSum?.let { userDataProvider.setPoints(it) }
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                response.body()
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, isRetry, httpBodyPersistencePrefsUtil, logKey)
                offlineManager.saveNewsSeen(newsId, isRetry)
                offlineAnswer
            }
        } else {
            offlineManager.saveNewsSeen(newsId, isRetry)
            return offlineAnswer
        }
    }

    /**
     * Clears learning progress on the server. Local cookies are removed only when online, before
     * the call, so they are gone even if the call then fails. Nothing is queued: it returns null
     * offline or on failure.
     */
    fun removeLearningProgress(): LemonStatus? {
        if (networkState.isOnline()) {
            removeLocalCookies()
            var call =
                lemonApi.removeLearningProgress(getAccountId(), config.systemUserName, getUdid())
            val logParams =
                "lemonApi.removeLearningProgress(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName})"
            val logKey = call.request().url.toUrl()
            return try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                response.body()
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
                null
            }
        } else {
            return null
        }
    }

    /**
     * Read-only points fetch that returns null offline or on failure, with nothing queued. The
     * catch block only calls sendMobileError, which logs nothing for exceptions other than EOF and
     * JSON syntax errors.
     */
    fun getPointsCollected(): PointsCollectedAnswer? {
        if (networkState.isOnline()) {
            var call =
                lemonApi.getPointsCollected(config.systemUserName, getAccountId(), getUdid())
            val logParams =
                "lemonApi.getPointsCollected(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName})"
            val logKey = call.request().url.toUrl()
            try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                return response.body()
            } catch (e: Exception) {
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
                return null
            }
        } else {
            return null
        }
    }

    /**
     * Same flow as getPointsCollected, for the points booking history.
     */
    fun getPointsBookingStatistics(): PointsBookingAnswerContainer? {
        if (networkState.isOnline()) {
            var call =
                lemonApi.getPointsBookingStatistics(config.systemUserName, getAccountId(), getUdid())
            val logParams =
                "lemonApi.getPointsBookingStatistics(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName})"
            val logKey = call.request().url.toUrl()
            try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                return response.body()
            } catch (e: Exception) {
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
                return null
            }
        } else {
            return null
        }
    }

    /**
     * Read-only seminar list; null when offline, on failure, or when the body is missing.
     */
    fun getSeminars(): SeminarAnswerContainer? {
        if (networkState.isOnline()) {
            var call =
                lemonApi.getSeminars(getAccountId(), config.systemUserName, getUdid())
            val logParams =
                "lemonApi.getSeminars(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName})"
            val logKey = call.request().url.toUrl()
            try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                return response.body()
            } catch (e: Exception) {
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
                return null
            }
        } else {
            return null
        }
    }

    /**
     * Returns just the waitingPosition field, so null covers offline, failure, a missing body and
     * a missing field alike.
     */
    fun getWaitingPositionInSeminar(seminarVenueId: Int): Int? {
        if (networkState.isOnline()) {
            var call =
                lemonApi.getWaitingPositionInSeminar(getAccountId(), config.systemUserName, getUdid(), seminarVenueId)
            val logParams =
                "lemonApi.getWaitingPositionInSeminar(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}, seminarVenueId = $seminarVenueId)"
            val logKey = call.request().url.toUrl()
            try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                return response.body()?.waitingPosition
            } catch (e: Exception) {
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
                return null
            }
        } else {
            return null
        }
    }

    /**
     * Same as getWaitingPositionInSeminar, but returns freePlaces.
     */
    fun getFreePlacesInSeminar(seminarVenueId: Int): Int? {
        if (networkState.isOnline()) {
            var call =
                lemonApi.getFreePlacesInSeminar(getAccountId(), config.systemUserName, getUdid(), seminarVenueId)
            val logParams =
                "lemonApi.getFreePlacesInSeminar(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}, seminarVenueId = $seminarVenueId)"
            val logKey = call.request().url.toUrl()
            try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                return response.body()?.freePlaces
            } catch (e: Exception) {
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
                return null
            }
        } else {
            return null
        }
    }

    /**
     * Booking is not queued offline: offline or on failure it returns null, and the caller has to
     * try again.
     */
    fun bookSeminar(seminarVenueId: Int): SeminarBookingAnswer? {
        if (networkState.isOnline()) {
            var call =
                lemonApi.bookSeminar(getAccountId(), config.systemUserName, getUdid(), seminarVenueId)
            val logParams =
                "lemonApi.bookSeminar(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}, seminarVenueId = $seminarVenueId)"
            val logKey = call.request().url.toUrl()
            try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                return response.body()
            } catch (e: Exception) {
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
                return null
            }
        } else {
            return null
        }
    }

    /**
     * Cancels a booking for the venue; like bookSeminar it is online-only and returns null on any
     * failure.
     */
    fun cancelSeminar(seminarVenueId: Int): SeminarCustomerAnswer? {
        if (networkState.isOnline()) {
            var call =
                lemonApi.cancelSeminar(getAccountId(), config.systemUserName, getUdid(), seminarVenueId)
            val logParams =
                "lemonApi.cancelSeminar(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}, seminarVenueId = $seminarVenueId)"
            val logKey = call.request().url.toUrl()
            try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                return response.body()
            } catch (e: Exception) {
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
                return null
            }
        } else {
            return null
        }
    }

    /**
     * Marks the venue for the current user; online-only, with null on any failure.
     */
    fun markSeminar(seminarVenueId: Int): SeminarCustomerAnswer? {
        if (networkState.isOnline()) {
            var call =
                lemonApi.markSeminar(getAccountId(), config.systemUserName, getUdid(), seminarVenueId)
            val logParams =
                "lemonApi.markSeminar(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}, seminarVenueId = $seminarVenueId)"
            val logKey = call.request().url.toUrl()
            try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                return response.body()
            } catch (e: Exception) {
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
                return null
            }
        } else {
            return null
        }
    }

    /**
     * Reverses markSeminar for the venue, with the same online-only handling.
     */
    fun unmarkSeminar(seminarVenueId: Int): SeminarCustomerAnswer? {
        if (networkState.isOnline()) {
            var call =
                lemonApi.unmarkSeminar(getAccountId(), config.systemUserName, getUdid(), seminarVenueId)
            val logParams =
                "lemonApi.unmarkSeminar(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}, seminarVenueId = $seminarVenueId)"
            val logKey = call.request().url.toUrl()
            try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                return response.body()
            } catch (e: Exception) {
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
                return null
            }
        } else {
            return null
        }
    }

    /**
     * Sends a comment for a venue; comment may be null and is passed on as is.
     */
    fun commentSeminar(seminarVenueId: Int, comment: String?): StatusAnswer? {
        if (networkState.isOnline()) {
            var call =
                lemonApi.commentSeminar(getAccountId(), config.systemUserName, getUdid(), seminarVenueId, comment)
            val logParams =
                "lemonApi.commentSeminar(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}, seminarVenueId = $seminarVenueId, comment = $comment)"
            val logKey = call.request().url.toUrl()
            try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                return response.body()
            } catch (e: Exception) {
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
                return null
            }
        } else {
            return null
        }
    }

    /**
     * Sends feedbackJson exactly as given, without parsing or checking it here; the call is
     * online-only and nothing is queued.
     */
    fun saveContentFeedbackResult(contentId: Int, feedbackJson: String): StatusAnswer? {
        if (networkState.isOnline()) {
            var call =
                lemonApi.saveContentFeedbackResult(getAccountId(), config.systemUserName, getUdid(), contentId, feedbackJson)
            val logParams =
                "lemonApi.saveContentFeedbackResult(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}, contentId = $contentId, feedbackJSON = $feedbackJson)"
            val logKey = call.request().url.toUrl()
            try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                return response.body()
            } catch (e: Exception) {
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
                return null
            }
        } else {
            return null
        }
    }

    // Removes all locally stored cookies (preference keys prefixed with "cookie_")
    private fun removeLocalCookies() {
        // One editor collects all removals, and apply() commits them together without waiting for
        // the disk write.
        val sharedPreferencesEditor = sharedPreferences.edit()
        // Iterates the map returned by getAll(); the removals take effect only when apply() runs.
        sharedPreferences.all.keys.filter { it.startsWith("cookie_") }.forEach {
            sharedPreferencesEditor.remove(it)
        }
        sharedPreferencesEditor.apply()
    }

    /**
     * Looks up users by email and returns the customers list from the answer's data, or null
     * offline, on failure, or when any level is missing.
     */
    fun searchForUser(email: String): List<BackendCustomer>? {
        if (networkState.isOnline()) {
            var call = lemonApi.searchUser(getAccountId(), config.systemUserName, getUdid(), email)
            val logParams =
                "lemonApi.searchUser(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}, email = $email)"
            val logKey = call.request().url.toUrl()
            try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                return response.body()?.data?.customers
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
                return null
            }
        } else {
            return null
        }
    }

    fun getUsersForIds(ids: List<Int>): List<BackendCustomer>? {
        if (networkState.isOnline()) {
            // Builds the JSON by hand: ids 3 and 7 give {"ids":[3,7]}, and an empty list gives
            // {"ids":[]}.
            val idArrayString = "{\"ids\":" + ids.joinToString(",", "[", "]") + "}"
            // Only systemUserName and the id JSON are sent, with no account id or udid.
            var call = lemonApi.getUserForIds(config.systemUserName, idArrayString)
            val logParams =
                "lemonApi.getUserForIds(systemUserName = ${config.systemUserName}, ids = $idArrayString)"
            val logKey = call.request().url.toUrl()
            return try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                response.body()?.data?.customers
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
                null
            }
        } else {
            return null
        }
    }

    /**
     * Uploads an image file from a local path with no connectivity check and no offline queue, so
     * a failure returns null. The file is sent as image/jpg whatever its contents.
     */
    fun uploadChatImage(filename: String): ImageAnswer? {
        val requestSystemUserName = MultipartBody.Part.createFormData("systemuserName", config.systemUserName)
        val requestUDID = MultipartBody.Part.createFormData("UDID", getUdid())
        val requestAccountId = MultipartBody.Part.createFormData("accountId", getAccountId().toString())
        val file = File(filename)
        // asRequestBody reads the file only when the request is written, so a missing file fails
        // inside execute and lands in the catch block.
        val image = file.asRequestBody("image/jpg".toMediaTypeOrNull())
        // The part's file name is the text after the last '/': /a/b/pic.jpg gives pic.jpg, and a
        // path without '/' is used whole.
        val requestFileName = filename.substringAfterLast('/', filename)
        val requestImage = MultipartBody.Part.createFormData("image", requestFileName, image)
        var call = lemonApi.uploadChatImage(
            accountId = requestSystemUserName,
            systemUserName = requestUDID,
            udid = requestAccountId,
            image = requestImage
        )
        val logParams =
            "lemonApi.uploadChatImage(systemuserName = $requestSystemUserName, udid = $requestUDID, accountId = $requestAccountId, image = $requestImage)"
        val logKey = call.request().url.toUrl()
        try {
            val response = call.execute()
            response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
            httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
            return response.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
            return null
        }
    }

    /**
     * Same upload as uploadChatImage, for the profile picture, but online-only; a failure or the
     * offline state passes only the filename to the offline store.
     */
    fun uploadProfilePicture(filename: String, isRetry: Boolean = false): ProfileImageAnswer? {
        if (networkState.isOnline()) {
            val requestSystemUserName = MultipartBody.Part.createFormData("systemuserName", config.systemUserName)
            val requestUDID = MultipartBody.Part.createFormData("UDID", getUdid())
            val requestAccountId = MultipartBody.Part.createFormData("accountId", getAccountId().toString())
            val file = File(filename)
            val image = file.asRequestBody("image/jpg".toMediaTypeOrNull())
            val requestFileName = filename.substringAfterLast('/', filename)
            val requestImage = MultipartBody.Part.createFormData("image", requestFileName, image)
            var call = lemonApi.saveProfilePicture(
                accountId = requestSystemUserName,
                systemUserName = requestUDID,
                udid = requestAccountId,
                image = requestImage
            )
            val logParams =
                "lemonApi.saveProfilePicture(systemuserName = $requestSystemUserName, udid = $requestUDID, accountId = $requestAccountId, image = $requestImage)"
            val logKey = call.request().url.toUrl()
            try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                return response.body()
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, isRetry, httpBodyPersistencePrefsUtil, logKey)
                offlineManager.saveProfilePicture(filename, isRetry)
                return null
            }
        } else {
            offlineManager.saveProfilePicture(filename, isRetry)
            return null
        }
    }

    /**
     * Fetches the current user's own picture: the account id is passed both as the requester and
     * as the account whose picture is wanted. There is no connectivity check, so offline it fails
     * in execute and returns null.
     */
    fun getProfilePicture(): ProfileImageAnswer? {
        var call = lemonApi.getProfilePicture(getAccountId(), config.systemUserName, getAccountId(), getUdid())
        val logParams =
            "lemonApi.getProfilePicture(accountId = ${getAccountId()}, accountIdOfPicture = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName})"
        val logKey = call.request().url.toUrl()
        return try {
            val response = call.execute()
            response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
            httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
            response.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
            null
        }
    }

    /**
     * Adds a favorite; a failure or the offline state queues it and returns the shared
     * offlineAnswer.
     */
    fun addContentAsFavorite(contentId: Int, isRetry: Boolean = false): StatusAnswer? {
        if (networkState.isOnline()) {
            var call =
                lemonApi.addContentFavorite(getAccountId(), config.systemUserName, getUdid(), contentId)
            val logParams =
                "lemonApi.addContentFavorite(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}, contentId = $contentId)"
            val logKey = call.request().url.toUrl()
            try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                return response.body()
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, isRetry, httpBodyPersistencePrefsUtil, logKey)
                offlineManager.saveAddAsFavorite(contentId, isRetry)
                return offlineAnswer
            }
        } else {
            offlineManager.saveAddAsFavorite(contentId, isRetry)
            return offlineAnswer
        }
    }

    /**
     * Mirror of addContentAsFavorite, queueing through saveRemoveFavorite.
     */
    fun removeContentAsFavorite(contentId: Int, isRetry: Boolean = false): StatusAnswer? {
        if (networkState.isOnline()) {
            var call =
                lemonApi.removeContentFavorite(getAccountId(), config.systemUserName, getUdid(), contentId)
            val logParams =
                "lemonApi.removeContentFavorite(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}, contentId = $contentId)"
            val logKey = call.request().url.toUrl()
            try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                return response.body()
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, isRetry, httpBodyPersistencePrefsUtil, logKey)
                offlineManager.saveRemoveFavorite(contentId, isRetry)
                return offlineAnswer
            }
        } else {
            offlineManager.saveRemoveFavorite(contentId, isRetry)
            return offlineAnswer
        }
    }

    /**
     * Reports shown dialogs by textRuleIds, a string passed through unchanged; like the other
     * queued writes, a failure or the offline state returns offlineAnswer.
     */
    fun dialogSeen(textRuleIds: String, isRetry: Boolean = false): StatusAnswer? {
        if (networkState.isOnline()) {
            var call = lemonApi.dialogSeen(config.systemUserName, getAccountId(), getUdid(), textRuleIds)
            val logParams =
                "lemonApi.dialogSeen(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}, textRuleIds = $textRuleIds)"
            val logKey = call.request().url.toUrl()
            return try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                response.body()
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, isRetry, httpBodyPersistencePrefsUtil, logKey)
                offlineManager.saveDialogSeen(textRuleIds, isRetry)
                offlineAnswer
            }
        } else {
            offlineManager.saveDialogSeen(textRuleIds, isRetry)
            return offlineAnswer
        }
    }

    /**
     * At least one of courseId and contentId must be non-null, and this is checked before anything
     * else. Unlike the queued write methods, nothing is stored offline or on failure, yet
     * offlineAnswer is returned, so its SAVED_TO_OFFLINE_STORE status does not mean anything was
     * saved here.
     */
    fun requestContentApproval(courseId: String?, contentId: String?): StatusAnswer? {
        if (courseId == null && contentId == null) throw IllegalArgumentException("When caling requestContentApproval either courseId or contentId have to be set! Both cannot be null.")
        if (networkState.isOnline()) {
            val accountId = getAccountId()
            val udid = getUdid()
            val systemUserName = config.systemUserName
            // The API takes contentId before courseId.
            var call =
                lemonApi.requestContentApproval(udid, systemUserName, accountId, contentId, courseId)
            val logParams =
                "lemonApi.requestContentApproval(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}, courseId = $courseId, contentId = $contentId)"
            val logKey = call.request().url.toUrl()
            return try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                response.body()
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, false, httpBodyPersistencePrefsUtil, logKey)
                offlineAnswer
            }
        } else {
            return offlineAnswer
        }
    }

    /**
     * Sends a support entry of the given type, optionally tied to a content item; a failure or the
     * offline state queues type, contentId and comment.
     */
    fun sendSupportEntry(
        type: Int,
        contentId: Int? = null,
        comment: String,
        isRetry: Boolean = false
    ): StatusAnswer? {
        if (networkState.isOnline()) {
            var call =
                lemonApi.sendSupportEntry(getAccountId(), config.systemUserName, getUdid(), type, contentId, comment)
            val logParams =
                "lemonApi.sendSupportEntry(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}, type = $type, contentId = $contentId, comment = $comment)"
            val logKey = call.request().url.toUrl()
            return try {
                val response = call.execute()
                response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
                httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
                response.body()
            } catch (e: Exception) {
                Timber.e(e)
                sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, isRetry, httpBodyPersistencePrefsUtil, logKey)
                offlineManager.saveSendSupportEntry(type, contentId, comment, isRetry)
                offlineAnswer
            }
        } else {
            offlineManager.saveSendSupportEntry(type, contentId, comment, isRetry)
            return offlineAnswer
        }
    }

    /**
     * Fetches the balance with no connectivity check and no queue; isRetry only decides whether a
     * parse failure is reported.
     */
    fun getPointsBalance(isRetry: Boolean = false): PointsBalance? {
        var call =
            lemonApi.getPointsBalance(config.systemUserName, getAccountId(), getUdid())
        val logParams =
            "lemonApi.getPointsBalance(accountId = ${getAccountId()}, udid = ${getUdid()}, systemUserName = ${config.systemUserName}"
        val logKey = call.request().url.toUrl()
        return try {
            val response = call.execute()
            response.body()?.let { it.checkCall(loginManager, userDataProvider, logParams) }
            httpBodyPersistencePrefsUtil.clearValue(logKey.loggedBodyPrefKey())
            response.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, config.systemUserName, logParams, isRetry, httpBodyPersistencePrefsUtil, logKey)
            null
        }
    }
}
