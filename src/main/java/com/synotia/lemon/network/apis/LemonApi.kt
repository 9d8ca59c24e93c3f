/*
 * Declares the Retrofit endpoints of the app's server and a helper that reads their status field.
 * Each method only describes a request: Retrofit builds the implementation, and the returned Call
 * sends nothing until the caller runs execute() or enqueue(), and each Call can run once. Form
 * methods turn every @Field argument into a text pair, with Int and Double values written via
 * toString. Multipart methods take ready-made parts whose names travel inside the parts
 * themselves. Answers are parsed into the declared types by the converter the Retrofit instance is
 * built with, and isSuccessful is the shared check on their status.
 */
package com.synotia.lemon.network.apis

import com.synotia.lemon.network.model.PointsBalance
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * A null receiver or null status gives false. "OK" and "ok" both count.
 */
fun LemonStatus?.isSuccessful(): Boolean {
    // The safe calls turn a missing receiver or status into null, and comparing with == true maps
    // that null to false, so the result is never null; for example "Ok" gives true and "error"
    // gives false.
    return this?.status?.equals("ok", ignoreCase = true) == true
}

/**
 * The app's server API. Every call is a POST to "<name>.php" below the base URL (BackendConfig.baseUrl);
 * form calls send the fields named here, multipart calls send the parts NetworkManager builds
 * ("accountId", "UDID", "systemuserName", ...). Every answer is a JSON object with "status" ("ok" on
 * success) and "message"; the session cookie set by login is sent along by the cookie jar.
 */
interface LemonApi {

    /**
     * deviceRatio arrives as a ready string, so its formatting is up to the caller, while
     * appVersion 42 goes out as the text "42"; the answer is read into LoginAnswer rather than
     * StatusAnswer.
     */
    @FormUrlEncoded
    @POST("login.php")
    fun login(
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("deviceRatio") deviceRatio: String,
        @Field("appVersion") appVersion: Int
    ): Call<LoginAnswer>

    /**
     * The current password and newPassword go in the same form; udid, email and both passwords are
     * all Strings, so passing them in the wrong order still compiles and sends a wrong request.
     */
    @FormUrlEncoded
    @POST("changePassword.php")
    fun changePassword(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("newPassword") newPassword: String
    ): Call<StatusAnswer>

    /**
     * Sends neither accountId nor UDID, so it needs no values from a login answer.
     */
    @FormUrlEncoded
    @POST("requestNewPassword.php")
    fun requestNewPassword(
        @Field("systemuserName") systemUserName: String,
        @Field("email") email: String
    ): Call<StatusAnswer>

    /**
     * errorMessage is URL-encoded by the form encoding, so any text, including spaces and line
     * breaks, can be passed as it is.
     */
    @FormUrlEncoded
    @POST("sendServerErrorFromMobile.php")
    fun sendServerErrorFromMobile(
        @Field("systemuserName") systemUserName: String,
        @Field("errorMessage") errorMessage: String
    ): Call<StatusAnswer>

    /**
     * The parameter order here is udid, systemUserName, language, accountId, unlike the
     * accountId-first order of most calls; callers passing arguments by position must follow each
     * signature.
     */
    @FormUrlEncoded
    @POST("getCoursesAndContents.php")
    fun getCoursesAndContents(
        @Field("UDID") udid: String,
        @Field("systemuserName") systemUserName: String,
        @Field("language") language: String,
        @Field("accountId") accountId: Int
    ): Call<CoursesAndContentsAnswerContainer>

    /**
     * Reports one content by its id; courseFinished below sends the same four fields with courseId
     * in place of contentId.
     */
    @FormUrlEncoded
    @POST("contentFinished.php")
    fun contentFinished(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("contentId") contentId: Int
    ): Call<ContentFinishedAnswer>

    /**
     * The answer type is CourseFinishedAnswer, separate from the one contentFinished returns.
     */
    @FormUrlEncoded
    @POST("courseFinished.php")
    fun courseFinished(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("courseId") courseId: Int
    ): Call<CourseFinishedAnswer>

    /**
     * progress is written via toString, so 0.75 is sent as "0.75"; when cookieString is null,
     * Retrofit leaves that field out entirely rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("contentSeen.php")
    fun contentSeen(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("contentId") contentId: Int,
        @Field("progress") progress: Double,
        @Field("cookieString") cookieString: String?
    ): Call<StatusAnswer>

    /**
     * Takes udid first and accountId second; deleteAccount below has exactly the same signature,
     * so calling one in place of the other still compiles.
     */
    @FormUrlEncoded
    @POST("logout.php")
    fun logout(
        @Field("UDID") udid: String,
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String
    ): Call<StatusAnswer>

    /**
     * Same three fields as logout, sent to a different script; the only result is a StatusAnswer,
     * read with isSuccessful.
     */
    @FormUrlEncoded
    @POST("deleteAccount.php")
    fun deleteAccount(
        @Field("UDID") udid: String,
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String
    ): Call<StatusAnswer>

    /** Parts: accountId, UDID, systemuserName, courseId, correctCount, questionCount, finished (1/0), answers (JSON QuestionAnswerContainer). */
    @Multipart
    @POST("trainingFinished.php")
    fun trainingFinished(
        @Part accountId: MultipartBody.Part,
        @Part systemUserName: MultipartBody.Part,
        @Part udid: MultipartBody.Part,
        @Part courseId: MultipartBody.Part,
        @Part correctCount: MultipartBody.Part,
        @Part questionCount: MultipartBody.Part,
        @Part finished: MultipartBody.Part,
        @Part answers: MultipartBody.Part
    ): Call<StatusAnswer>

    /** As trainingFinished, with contentId instead of courseId. */
    @Multipart
    @POST("contentTestFinished.php")
    fun contentTestFinished(
        @Part accountId: MultipartBody.Part,
        @Part systemUserName: MultipartBody.Part,
        @Part udid: MultipartBody.Part,
        @Part contentId: MultipartBody.Part,
        @Part correctCount: MultipartBody.Part,
        @Part questionCount: MultipartBody.Part,
        @Part finished: MultipartBody.Part,
        @Part answers: MultipartBody.Part
    ): Call<StatusAnswer>

    /**
     * Parts: accountId, UDID, systemuserName, refId, validUntil (yyyy-MM-dd), courseId, contentId,
     * correctCount, questionCount, answers, and the optional file "image" (image/png).
     */
    @Multipart
    @POST("certificateFinished.php")
    fun certificateFinished(
        @Part accountId: MultipartBody.Part,
        @Part systemUserName: MultipartBody.Part,
        @Part udid: MultipartBody.Part,
        @Part refId: MultipartBody.Part,
        @Part validUntil: MultipartBody.Part,
        @Part courseId: MultipartBody.Part,
        @Part contentId: MultipartBody.Part,
        @Part correctCount: MultipartBody.Part,
        @Part questionCount: MultipartBody.Part,
        @Part answers: MultipartBody.Part,
        @Part image: MultipartBody.Part?
    ): Call<CoursesAndContentsAnswerContainer>

    /**
     * Same as certificateFinished without the contentId part; when image is null, Retrofit adds no
     * image part to the body.
     */
    @Multipart
    @POST("certificateFinishedWithoutContentId.php")
    fun certificateFinishedWithoutContentId(
        @Part accountId: MultipartBody.Part,
        @Part systemUserName: MultipartBody.Part,
        @Part udid: MultipartBody.Part,
        @Part refId: MultipartBody.Part,
        @Part validUntil: MultipartBody.Part,
        @Part courseId: MultipartBody.Part,
        @Part correctCount: MultipartBody.Part,
        @Part questionCount: MultipartBody.Part,
        @Part answers: MultipartBody.Part,
        @Part image: MultipartBody.Part?
    ): Call<CoursesAndContentsAnswerContainer>

    /**
     * Same as certificateFinished without the courseId part; all three certificate calls return
     * CoursesAndContentsAnswerContainer, the type getCoursesAndContents also returns.
     */
    @Multipart
    @POST("certificateFinishedWithoutCourseId.php")
    fun certificateFinishedWithoutCourseId(
        @Part accountId: MultipartBody.Part,
        @Part systemUserName: MultipartBody.Part,
        @Part udid: MultipartBody.Part,
        @Part refId: MultipartBody.Part,
        @Part validUntil: MultipartBody.Part,
        @Part contentId: MultipartBody.Part,
        @Part correctCount: MultipartBody.Part,
        @Part questionCount: MultipartBody.Part,
        @Part answers: MultipartBody.Part,
        @Part image: MultipartBody.Part?
    ): Call<CoursesAndContentsAnswerContainer>

    /**
     * A plain form call with the three identity fields, unlike the multipart certificate calls
     * above.
     */
    @FormUrlEncoded
    @POST("getCertificates.php")
    fun getCertificates(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String
    ): Call<CertificatesAnswerContainer>

    /** Parts: accountId, UDID, systemuserName, courseId. */
    @Multipart
    @POST("certificateFailed.php")
    fun certificateFailed(
        @Part accountId: MultipartBody.Part,
        @Part systemUserName: MultipartBody.Part,
        @Part udid: MultipartBody.Part,
        @Part courseId: MultipartBody.Part
    ): Call<StatusAnswer>

    /**
     * Takes the same four parts as certificateFailed; since each part carries its own name,
     * passing them in another order only changes their order in the body.
     */
    @Multipart
    @POST("cancelCertification.php")
    fun cancelCertification(
        @Part accountId: MultipartBody.Part,
        @Part systemUserName: MultipartBody.Part,
        @Part udid: MultipartBody.Part,
        @Part courseId: MultipartBody.Part
    ): Call<StatusAnswer>

    /**
     * rating is sent as decimal text, so 4 becomes "4"; the answer is a PointsChangedAnswer, as
     * for commenting and newsSeen.
     */
    @FormUrlEncoded
    @POST("contentRated.php")
    fun contentRated(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("contentId") contentId: Int,
        @Field("rating") rating: Int
    ): Call<PointsChangedAnswer>

    /**
     * comment is URL-encoded as a form value, so quotes, spaces and non-ASCII letters need no
     * escaping by the caller.
     */
    @FormUrlEncoded
    @POST("contentCommented.php")
    fun contentCommented(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("contentId") contentId: Int,
        @Field("comment") comment: String
    ): Call<PointsChangedAnswer>

    /**
     * filesize is an Int, so sizes above 2147483647 bytes cannot be passed here.
     */
    @FormUrlEncoded
    @POST("newsDownloaded.php")
    fun newsDownloaded(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("newsId") newsId: Int,
        @Field("filesize") filesize: Int
    ): Call<StatusAnswer>

    /**
     * Same fields as newsDownloaded without filesize, answered with a PointsChangedAnswer.
     */
    @FormUrlEncoded
    @POST("newsSeen.php")
    fun newsSeen(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("newsId") newsId: Int
    ): Call<PointsChangedAnswer>

    /**
     * Sends only the three identity fields, with no content or course id.
     */
    @FormUrlEncoded
    @POST("removeLearningProgress.php")
    fun removeLearningProgress(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String
    ): Call<StatusAnswer>

    /**
     * The order here is systemUserName, accountId, udid, which the next two points calls share.
     */
    @FormUrlEncoded
    @POST("getPointsCollected.php")
    fun getPointsCollected(
        @Field("systemuserName") systemUserName: String,
        @Field("accountId") accountId: Int,
        @Field("UDID") udid: String
    ): Call<PointsCollectedAnswer>

    /**
     * Same three fields as getPointsCollected, answered with PointsBookingAnswerContainer.
     */
    @FormUrlEncoded
    @POST("getPointsBookingStatistics.php")
    fun getPointsBookingStatistics(
        @Field("systemuserName") systemUserName: String,
        @Field("accountId") accountId: Int,
        @Field("UDID") udid: String
    ): Call<PointsBookingAnswerContainer>

    /**
     * The answer type PointsBalance is imported from the model package, not from the answer types
     * beside this interface.
     */
    @FormUrlEncoded
    @POST("getPointsBalance.php")
    fun getPointsBalance(
        @Field("systemuserName") systemUserName: String,
        @Field("accountId") accountId: Int,
        @Field("UDID") udid: String
    ): Call<PointsBalance>

    /**
     * Returns SeminarAnswerContainer; the seminar calls below each take a seminarVenueId as well.
     */
    @FormUrlEncoded
    @POST("getSeminars.php")
    fun getSeminars(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String
    ): Call<SeminarAnswerContainer>

    /**
     * Sends the same four fields as getFreePlacesInSeminar, bookSeminar and the others below; only
     * the script and answer type differ.
     */
    @FormUrlEncoded
    @POST("getWaitingPositionInSeminar.php")
    fun getWaitingPositionInSeminar(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("seminarVenueId") seminarVenueId: Int
    ): Call<SeminarWaitingPositionAnswer>

    /**
     * Answered with SeminarFreePlacesAnswer.
     */
    @FormUrlEncoded
    @POST("getFreePlacesInSeminar.php")
    fun getFreePlacesInSeminar(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("seminarVenueId") seminarVenueId: Int
    ): Call<SeminarFreePlacesAnswer>

    /**
     * Answered with SeminarBookingAnswer rather than the SeminarCustomerAnswer of cancel, mark and
     * unmark.
     */
    @FormUrlEncoded
    @POST("bookSeminar.php")
    fun bookSeminar(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("seminarVenueId") seminarVenueId: Int
    ): Call<SeminarBookingAnswer>

    /**
     * Returns SeminarCustomerAnswer, as do markSeminar and unmarkSeminar.
     */
    @FormUrlEncoded
    @POST("cancelSeminar.php")
    fun cancelSeminar(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("seminarVenueId") seminarVenueId: Int
    ): Call<SeminarCustomerAnswer>

    /**
     * Same fields and answer type as cancelSeminar and unmarkSeminar.
     */
    @FormUrlEncoded
    @POST("markSeminar.php")
    fun markSeminar(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("seminarVenueId") seminarVenueId: Int
    ): Call<SeminarCustomerAnswer>

    /**
     * Same fields and answer type as markSeminar.
     */
    @FormUrlEncoded
    @POST("unmarkSeminar.php")
    fun unmarkSeminar(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("seminarVenueId") seminarVenueId: Int
    ): Call<SeminarCustomerAnswer>

    /**
     * When comment is null, the comment field is left out of the form.
     */
    @FormUrlEncoded
    @POST("commentSeminar.php")
    fun commentSeminar(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("seminarVenueId") seminarVenueId: Int,
        @Field("comment") comment: String?
    ): Call<StatusAnswer>

    /**
     * feedbackJson must already be serialized by the caller; it goes out as one URL-encoded form
     * value, not as a JSON body.
     */
    @FormUrlEncoded
    @POST("saveContentFeedbackResult.php")
    fun saveContentFeedbackResult(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("contentId") contentId: Int,
        @Field("feedbackJson") feedbackJson: String
    ): Call<StatusAnswer>

    /**
     * Matches by the email field; the answer is a CustomersAnswerContainer, the same type
     * getUserForIds returns.
     */
    @FormUrlEncoded
    @POST("searchUser.php")
    fun searchUser(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("email") email: String
    ): Call<CustomersAnswerContainer>

    /** ids is JSON: {"ids":[3,7]} */
    @FormUrlEncoded
    @POST("getUserForIds.php")
    fun getUserForIds(
        @Field("systemuserName") systemUserName: String,
        @Field("ids") ids: String
    ): Call<CustomersAnswerContainer>

    /** Parts: accountId, UDID, systemuserName and the file "image" (image/jpg). */
    @Multipart
    @POST("uploadChatImage.php")
    fun uploadChatImage(
        @Part accountId: MultipartBody.Part,
        @Part systemUserName: MultipartBody.Part,
        @Part udid: MultipartBody.Part,
        @Part image: MultipartBody.Part
    ): Call<ImageAnswer>

    /**
     * Same four parts as uploadChatImage, but image is not nullable here and the answer is a
     * ProfileImageAnswer.
     */
    @Multipart
    @POST("saveProfilePicture.php")
    fun saveProfilePicture(
        @Part accountId: MultipartBody.Part,
        @Part systemUserName: MultipartBody.Part,
        @Part udid: MultipartBody.Part,
        @Part image: MultipartBody.Part
    ): Call<ProfileImageAnswer>

    /**
     * accountIdOfPicture selects whose picture is wanted, while accountId identifies the
     * requester, so the two differ when asking for another user's picture.
     */
    @FormUrlEncoded
    @POST("getProfilePicture.php")
    fun getProfilePicture(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("accountIdOfPicture") accountIdOfPicture: Int,
        @Field("UDID") udid: String
    ): Call<ProfileImageAnswer>

    /**
     * Takes the same fields as removeContentFavorite, so both are called with a contentId.
     */
    @FormUrlEncoded
    @POST("addContentFavorite.php")
    fun addContentFavorite(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("contentId") contentId: Int
    ): Call<StatusAnswer>

    /**
     * Mirrors addContentFavorite, sending its fields to a different script.
     */
    @FormUrlEncoded
    @POST("removeContentFavorite.php")
    fun removeContentFavorite(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("contentId") contentId: Int
    ): Call<StatusAnswer>

    /** textRuleIds is JSON: {"ids":[1,2]} */
    @FormUrlEncoded
    @POST("dialogSeen.php")
    fun dialogSeen(
        @Field("systemuserName") systemUserName: String,
        @Field("accountId") accountId: Int,
        @Field("UDID") udid: String,
        @Field("textRuleIds") textRuleIds: String
    ): Call<StatusAnswer>

    /** Either contentId or courseId is sent (a null field is left out). */
    @FormUrlEncoded
    @POST("requestContentApproval.php")
    fun requestContentApproval(
        @Field("UDID") udid: String,
        @Field("systemuserName") systemUserName: String,
        @Field("accountId") accountId: Int,
        @Field("contentId") contentId: String?,
        @Field("courseId") courseId: String?
    ): Call<StatusAnswer>

    /**
     * type is sent as decimal text; when contentId is null, that field is left out, while comment
     * is always sent.
     */
    @FormUrlEncoded
    @POST("sendSupportEntry.php")
    fun sendSupportEntry(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("type") type: Int,
        @Field("contentId") contentId: Int?,
        @Field("comment") comment: String
    ): Call<StatusAnswer>

    /** Any file URL the server hands out (absolute, or relative to the base URL). */
    @Streaming
    @GET
    fun downloadFile(@Url fileUrl: String): Call<ResponseBody>
}
