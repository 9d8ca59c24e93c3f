/*
 * Replays network calls that were stored in the database while the device could not send them.
 * sendAll reads every stored OfflineNetworkCall and dispatches each one by its method string to a
 * private sender. Each sender unpacks assetId, intParameter, doubleParameter and the parameters
 * string, which is either plain text or Gson JSON, into the matching NetworkManager call and
 * passes a true flag with it. A row is deleted through the DAO only when the response reports
 * success. The one piece of shared state is a flag that keeps sendAll from starting a second pass
 * while one is marked as running.
 */
package com.synotia.lemon.network.offline

import com.google.gson.Gson
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.apis.isSuccessful
import com.synotia.lemon.persistence.OfflineNetworkCall
import com.synotia.lemon.persistence.dao.OfflineNetworkCallDao
import java.io.File
import timber.log.Timber

/**
 * this class is used to send stored offline network calls again
 */
class OfflineCallSender(private val offlineNetworkCallDao: OfflineNetworkCallDao,
                        private val networkManager: NetworkManager,
                        private val gson: Gson,
                        ) {

    /**
     * Set for the length of a pass. A call to sendAll made while it is true returns at once and
     * does nothing.
     */
    private var mmIsOfflineCallOngoing = false

    fun sendAll() {
        if(!mmIsOfflineCallOngoing) {
            mmIsOfflineCallOngoing = true
            // Rows are removed only after the server reports success, so any call that fails stays
            // stored and is retried on the next sendAll.
            // A failed read is logged and gives no rows, so the flag below is still cleared.
            val networkCalls = runCatching { offlineNetworkCallDao.getAll() }.getOrElse { Timber.e(it); emptyList() }
            // Each row is handled on its own, in the order getAll returns them.
            networkCalls.forEach { networkCall ->
                try {
                    // There is no else branch, so a row whose method string matches none of these
                    // is neither sent nor deleted and is read again on every pass.
                    when (networkCall.method) {
                        "method_news_loaded" -> sendNewsLoaded(networkCall)
                        "method_news_seen" -> sendNewsSeen(networkCall)
                        "method_fav_add" -> sendFavAdd(networkCall)
                        "method_fav_remove" -> sendFavRemove(networkCall)
                        "method_dialog_seen" -> sendDialogSeen(networkCall)
                        "method_send_support_entry" -> sendSupportEntry(networkCall)
                        "method_course_finished" -> sendCourseFinished(networkCall)
                        "method_content_comment" -> sendContentComment(networkCall)
                        "method_content_finished" -> sendContentFinished(networkCall)
                        "method_mark_content_seen" -> sendMarkContentSeen(networkCall)
                        "method_content_rating" -> sendContentRating(networkCall)
                        "method_content_test_finished" -> sendContentTestFinished(networkCall)
                        "method_training_finished" -> sendTrainingFinished(networkCall)
                        "method_cancel_cert" -> sendCancelCert(networkCall)
                        "method_upload_certificate" -> sendUploadCert(networkCall)
                        "method_profile_picture" -> sendProfilePicture(networkCall)
                    }
                } catch (e: Exception) {
                    // Catching here stops one bad row (a null field hit by !!, JSON that won't
                    // parse, or a network exception) from ending the loop for the rows after it.
                    // The failing row is not deleted.
                    Timber.e(e)
                }
            }
            // Cleared once every row has been tried, so the next sendAll can run a new pass.
            mmIsOfflineCallOngoing = false
        }
    }

    private fun sendProfilePicture(networkCall: OfflineNetworkCall) {
        // Unlike the other senders, this result can be null, so it is checked before isSuccessful.
        // A null result keeps the row stored.
        val result = networkManager.uploadProfilePicture(networkCall.parameters!!, true)
        if (result != null && result.isSuccessful()) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendUploadCert(networkCall: OfflineNetworkCall) {
        // The parameters string holds a CertUploadHolder as JSON. Decoding it gives back the
        // answers, the optional certificate path, refId and validUntil.
        val certUploadHolder = gson.fromJson(networkCall.parameters!!, CertUploadHolder::class.java)
        // Without a stored path, the upload is sent with no file.
        val file: File? = if (certUploadHolder.certificatePath != null) {
                File(certUploadHolder.certificatePath)
            } else {
                null
            }
        // an int parameter of 0 (or none) means the asset id belongs to a training
        val isTraining = (networkCall.intParameter ?: 0) == 0
        // The assetId goes into exactly one of the first two arguments, and the other is null. For
        // example, an intParameter of null or 0 puts it first, while 1 puts it second.
        val result = networkManager.uploadCertificate(
            if (isTraining) networkCall.assetId else null,
            if (!isTraining) networkCall.assetId else null,
            certUploadHolder.nrQuestions,
            certUploadHolder.answers,
            file,
            certUploadHolder.refId,
            certUploadHolder.validUntil,
            true)
        if (result.isSuccessful()) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendTrainingFinished(networkCall: OfflineNetworkCall) {
        // Decoded as in sendContentTestFinished, but sent through the course training call.
        val trainingFinishedHolder = gson.fromJson(networkCall.parameters!!, TrainingFinishedHolder::class.java)
        // The finished value comes from the stored holder rather than from a column of the row.
        val result = networkManager.trainingFinish(
            networkCall.assetId!!,
            trainingFinishedHolder.nrQuestions,
            trainingFinishedHolder.answers,
            trainingFinishedHolder.finished,
            true)
        if (result.isSuccessful()) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendContentTestFinished(networkCall: OfflineNetworkCall) {
        // Decoded as in sendTrainingFinished, but sent through the content test call.
        val trainingFinishedHolder = gson.fromJson(networkCall.parameters!!, TrainingFinishedHolder::class.java)
        val result = networkManager.contentTestFinish(
            networkCall.assetId!!,
            trainingFinishedHolder.nrQuestions,
            trainingFinishedHolder.answers,
            trainingFinishedHolder.finished,
            true)
        if (result.isSuccessful()) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendCancelCert(networkCall: OfflineNetworkCall) {
        // The third argument is true only when intParameter is exactly 1. A null, 0 or any other
        // value gives false.
        val result = networkManager.cancelCertificate(
            networkCall.assetId!!,
            true,
            networkCall.intParameter != null && networkCall.intParameter == 1)
        if (result.isSuccessful()) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendContentComment(networkCall: OfflineNetworkCall) {
        // The stored parameters string is sent unchanged as the comment text.
        val result = networkManager.sendComment(networkCall.assetId!!, networkCall.parameters!!, true)
        if (result.isSuccessful()) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendContentRating(networkCall: OfflineNetworkCall) {
        // intParameter carries the rating. If it is null, !! throws, the catch in sendAll logs it,
        // and the row stays stored.
        val result = networkManager.sendRating(networkCall.assetId!!, networkCall.intParameter!!, true)
        if (result.isSuccessful()) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendMarkContentSeen(networkCall: OfflineNetworkCall) {
        // A missing doubleParameter is sent as 0.0. The parameters string is passed on even when
        // it is null, whereas most senders require it.
        val result = networkManager.markContentAsSeen(networkCall.assetId!!, networkCall.doubleParameter ?: 0.0, networkCall.parameters, true)
        if (result.isSuccessful()) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendContentFinished(networkCall: OfflineNetworkCall) {
        val result = networkManager.markContentAsFinished(networkCall.assetId!!, true)
        if (result.isSuccessful()) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendCourseFinished(networkCall: OfflineNetworkCall) {
        val result = networkManager.markCourseAsFinished(networkCall.assetId!!, true)
        if (result.isSuccessful()) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendNewsLoaded(networkCall: OfflineNetworkCall) {
        // Both assetId and intParameter must be set, or the row fails and stays.
        val result = networkManager.markNewsAsLoaded(networkCall.assetId!!, networkCall.intParameter!!, true)
        if (result.isSuccessful()) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendNewsSeen(networkCall: OfflineNetworkCall) {
        val result = networkManager.markNewsAsSeen(networkCall.assetId!!, true)
        if (result.isSuccessful()) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendFavAdd(networkCall: OfflineNetworkCall) {
        val result = networkManager.addContentAsFavorite(networkCall.assetId!!, true)
        if (result.isSuccessful()) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendFavRemove(networkCall: OfflineNetworkCall) {
        val result = networkManager.removeContentAsFavorite(networkCall.assetId!!, true)
        if (result.isSuccessful()) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendSupportEntry(networkCall: OfflineNetworkCall) {
        // Here assetId may be null, but intParameter and parameters must be present.
        val result = networkManager.sendSupportEntry(
            networkCall.intParameter!!,
            networkCall.assetId,
            networkCall.parameters!!,
            true
        )
        if (result.isSuccessful()) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendDialogSeen(networkCall: OfflineNetworkCall) {
        // A row without parameters is skipped without being deleted, so it stays stored and is
        // checked again on each pass.
        if (networkCall.parameters != null) {
            val result = networkManager.dialogSeen(networkCall.parameters, true)
            if (result.isSuccessful()) {
                deleteOfflineCall(networkCall)
            }
        }
    }

    /**
     * Every sender calls this only after a successful result. It passes back the same row object
     * that getAll returned.
     */
    private fun deleteOfflineCall(networkCall: OfflineNetworkCall) {
        offlineNetworkCallDao.delete(networkCall)
    }
}
