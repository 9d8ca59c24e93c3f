package com.synotia.lemon.network.offline

import com.synotia.lemon.network.apis.QuestionAnswer
import java.util.Date

/**
 * This class is used to save data about a certificate upload we couldn't directly send.
 *
 * An instance of it will be serialized to JSON and then saved in the DB.
 */
internal data class CertUploadHolder(val nrQuestions: Int, val answers: List<QuestionAnswer>, val certificatePath: String?, val refId: String, val validUntil: Date)
