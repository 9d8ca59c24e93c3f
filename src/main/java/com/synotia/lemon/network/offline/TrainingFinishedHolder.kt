package com.synotia.lemon.network.offline

import com.synotia.lemon.network.apis.QuestionAnswer

/**
 * A training or content test result we couldn't send directly; saved as JSON in the DB.
 */
internal data class TrainingFinishedHolder(val nrQuestions: Int, val answers: List<QuestionAnswer>, val finished: Boolean)
