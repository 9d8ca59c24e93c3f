/*
 * Turns each failed write into a row. Every public save method picks a fixed method name and packs
 * its arguments into the row's four slots: assetId, intParameter, doubleParameter and parameters.
 * Complex arguments are serialized to JSON by Gson, and files travel as paths, not as contents.
 * The names and slot layouts are the contract with OfflineCallSender, so a change here must be
 * matched there. All methods go through save.
 */
package com.synotia.lemon.network.offline

import com.google.gson.Gson
import com.synotia.lemon.network.apis.QuestionAnswer
import com.synotia.lemon.persistence.OfflineNetworkCall
import com.synotia.lemon.persistence.dao.OfflineNetworkCallDao
import java.io.File
import java.util.Date
import timber.log.Timber

/**
 * Stores write calls that could not be sent as OfflineNetworkCall rows; OfflineCallSender reads
 * them back by their method name and sends them again. A failed retry (isRetry) stores nothing,
 * because the row it came from is kept until the call succeeds.
 */
class OfflineManager(private val offlineNetworkCallDao: OfflineNetworkCallDao, private val gson: Gson) {

    /**
     * The slots default to null, so each caller fills only what its call needs; save adds no
     * thread switch, so the insert runs on the calling thread.
     */
    private fun save(
        isRetry: Boolean,
        method: String,
        assetId: Int? = null,
        intParameter: Int? = null,
        doubleParameter: Double? = null,
        parameters: String? = null
    ) {
        if (isRetry) return
        Timber.d("----- storing offline call $method for $assetId")
        // No earlier row of the same call is looked up, so each failure adds its own insert.
        offlineNetworkCallDao.insert(
            OfflineNetworkCall(
                method = method,
                assetId = assetId,
                intParameter = intParameter,
                doubleParameter = doubleParameter,
                parameters = parameters
            )
        )
    }

    fun saveContentFinished(contentId: Int, isRetry: Boolean) =
        save(isRetry, "method_content_finished", assetId = contentId)

    fun saveCourseFinished(courseId: Int, isRetry: Boolean) =
        save(isRetry, "method_course_finished", assetId = courseId)

    /**
     * Progress goes into the Double slot and the cookie string, which may be null, into
     * parameters.
     */
    fun saveContentAsSeen(contentId: Int, progress: Double, cookieString: String?, isRetry: Boolean) =
        save(isRetry, "method_mark_content_seen", assetId = contentId, doubleParameter = progress, parameters = cookieString)

    /**
     * Training and content test share TrainingFinishedHolder; only the method name tells them
     * apart, and assetId is a course id for one and a content id for the other.
     */
    fun saveTrainingFinished(courseId: Int, nrQuestions: Int, answers: List<QuestionAnswer>, finished: Boolean, isRetry: Boolean) =
        save(isRetry, "method_training_finished", assetId = courseId,
            parameters = gson.toJson(TrainingFinishedHolder(nrQuestions, answers, finished)))

    fun saveContentTestFinished(contentId: Int, nrQuestions: Int, answers: List<QuestionAnswer>, finished: Boolean, isRetry: Boolean) =
        save(isRetry, "method_content_test_finished", assetId = contentId,
            parameters = gson.toJson(TrainingFinishedHolder(nrQuestions, answers, finished)))

    /**
     * The row keeps one id: the course id (intParameter 0) or, without one, the content id
     * (intParameter 1).
     */
    fun saveCertificateUpload(
        courseId: Int?,
        contentId: Int?,
        nrQuestions: Int,
        answers: List<QuestionAnswer>,
        certificate: File?,
        refId: String,
        validUntil: Date,
        isRetry: Boolean
    ) = save(isRetry, "method_upload_certificate",
        assetId = courseId ?: contentId,
        intParameter = if (courseId != null) 0 else 1,
        parameters = gson.toJson(CertUploadHolder(nrQuestions, answers, certificate?.absolutePath, refId, validUntil)))

    /**
     * certificationFailed is stored as 1 or 0 in intParameter.
     */
    fun saveCertificateCancel(courseId: Int, isRetry: Boolean, certificationFailed: Boolean) =
        save(isRetry, "method_cancel_cert", assetId = courseId, intParameter = if (certificationFailed) 1 else 0)

    /**
     * The rating goes in intParameter.
     */
    fun saveContentRating(id: Int, rating: Int, isRetry: Boolean) =
        save(isRetry, "method_content_rating", assetId = id, intParameter = rating)

    fun saveContentComment(id: Int, comment: String, isRetry: Boolean) =
        save(isRetry, "method_content_comment", assetId = id, parameters = comment)

    /**
     * filesize goes in intParameter.
     */
    fun saveNewsLoaded(newsId: Int, filesize: Int, isRetry: Boolean) =
        save(isRetry, "method_news_loaded", assetId = newsId, intParameter = filesize)

    fun saveNewsSeen(newsId: Int, isRetry: Boolean) =
        save(isRetry, "method_news_seen", assetId = newsId)

    /**
     * Only the file name is stored; the image itself is not copied into the row.
     */
    fun saveProfilePicture(filename: String, isRetry: Boolean) =
        save(isRetry, "method_profile_picture", parameters = filename)

    fun saveAddAsFavorite(contentId: Int, isRetry: Boolean) =
        save(isRetry, "method_fav_add", assetId = contentId)

    fun saveRemoveFavorite(contentId: Int, isRetry: Boolean) =
        save(isRetry, "method_fav_remove", assetId = contentId)

    /**
     * The ids string is stored as given, without Gson.
     */
    fun saveDialogSeen(textRuleIds: String, isRetry: Boolean) =
        save(isRetry, "method_dialog_seen", parameters = textRuleIds)

    /**
     * Uses three slots: the optional content id, the type in intParameter and the comment text in
     * parameters.
     */
    fun saveSendSupportEntry(type: Int, contentId: Int?, comment: String, isRetry: Boolean) =
        save(isRetry, "method_send_support_entry", assetId = contentId, intParameter = type, parameters = comment)
}
