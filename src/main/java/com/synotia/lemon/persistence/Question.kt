package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A question of a content test (contentId) or of a course (courseId), for training, for the
 * certification, or both. answeredCorrect (0/1) and selectedIndex hold the user's last answer.
 */
@Entity(tableName = "questions")
data class Question(
    @PrimaryKey val id: Int,
    val courseId: Int?,
    val contentId: Int?,
    val question: String?,
    val answerCorrect: String,
    val answerWrong1: String?,
    val answerWrong2: String?,
    val answerWrong3: String?,
    val thumbnailUrl: String?,
    val answerWrong1IsCorrect: Boolean,
    val answerWrong2IsCorrect: Boolean,
    val answerWrong3IsCorrect: Boolean,
    val detailImageUrl: String?,
    val crDate: Date?,
    val trainingQuestion: Boolean,
    val certificateQuestion: Boolean,
    val sort: Int,
    val mdDate: Date?,
    val explanationUrl: String?,
    val explanationFileName: String?,
    val explanationLastModifiedDateDate: Date?,
    val answeredCorrect: Int? = null,
    val selectedIndex: Int? = null
) {
    /**
     * More than one answer may be right when any of the other answers is marked correct as well.
     */
    val isMultipleChoice: Boolean
        get() = answerWrong1IsCorrect || answerWrong2IsCorrect || answerWrong3IsCorrect
}
