/*
 * Holds the state of one run. init stores the questions and fixes a shuffled answer order per
 * question. answer records selections, and the scoring members compare them with the right answer
 * ids. trainingFinished freezes the selections, and inQuestionOrder re-sorts a list of
 * QuestionAnswer into question order.
 */
package com.synotia.lemon.training

import com.synotia.lemon.network.apis.QuestionAnswer
import com.synotia.lemon.persistence.Question

/**
 * The questions of one training or test run and the user's answers. Each question offers its right
 * answer (id 0) and up to three others (ids 1-3, some of which may be right as well, which makes
 * the question multiple choice), in an order shuffled once per run. After trainingFinished the
 * answers can be reviewed but no longer changed.
 */
class LemonTrainingManager {

    /** One answer of a question as the question screen shows it. */
    data class TrainingAnswer(val id: Int, val text: String?, val isCorrect: Boolean, val isSelected: Boolean)

    var allQuestions: List<Question> = emptyList()
        private set

    private var mmCurrentQuestionIndex = 0
    private var mmFinished = false
    /**
     * Maps each question id to its shuffled answer ids that have text, fixed at init so the order
     * stays stable while the user moves between questions.
     */
    private val mmAnswerOrder = mutableMapOf<Int, List<Int>>()
    /**
     * A linked map, so listOfAnswers follows the order of first answers; a question whose answers
     * were all deselected keeps an empty set.
     */
    private val mmSelectedAnswers = linkedMapOf<Int, MutableSet<Int>>()

    /**
     * Must run before any other call; it resets the index, the finished flag and all selections,
     * so one manager can serve a new run.
     */
    fun init(questions: List<Question>) {
        allQuestions = questions
        mmCurrentQuestionIndex = 0
        mmFinished = false
        mmSelectedAnswers.clear()
        mmAnswerOrder.clear()
        questions.forEach { question ->
            val texts = answerTexts(question)
            // Blank answers are left out; for example, texts (A, B, null, D) give ids 0, 1 and 3
            // in a shuffled order such as [3, 0, 1].
            mmAnswerOrder[question.id] = texts.indices.filter { texts[it] != null }.shuffled()
        }
    }

    /**
     * Throws when there are no questions, because the index stays 0 even for an empty list.
     */
    val currentQuestion: Question
        get() = allQuestions[mmCurrentQuestionIndex]

    fun currentQuestionIndex(): Int = mmCurrentQuestionIndex

    fun setCurrentQuestionIndex(index: Int) {
        if (index in allQuestions.indices) mmCurrentQuestionIndex = index
    }

    fun countOfQuestions(): Int = allQuestions.size

    fun isFinished(): Boolean = mmFinished

    fun trainingFinished() {
        mmFinished = true
    }

    /** Single choice keeps only the given answer; multiple choice turns it on or off. */
    fun answer(question: Question, answerId: Int) {
        if (mmFinished) return
        // The set is created on the first answer, which also fixes this question's place in
        // listOfAnswers.
        val selected = mmSelectedAnswers.getOrPut(question.id) { mutableSetOf() }
        if (question.isMultipleChoice) {
            // Toggle: remove returns false when the id was not selected, and in that case the id
            // is added.
            if (!selected.remove(answerId)) selected.add(answerId)
        } else {
            selected.clear()
            selected.add(answerId)
        }
    }

    fun isCurrentQuestionAnswered(): Boolean = isAnswered(currentQuestion)

    fun areAllQuestionsAnswered(): Boolean = allQuestions.all { isAnswered(it) }

    fun moveToNextQuestion() {
        if (mmCurrentQuestionIndex < allQuestions.size - 1) mmCurrentQuestionIndex++
    }

    fun answersForCurrentQuestion(): List<TrainingAnswer> {
        val question = currentQuestion
        val texts = answerTexts(question)
        val correct = correctAnswerIds(question)
        val selected = mmSelectedAnswers[question.id] ?: emptySet<Int>()
        // For a question that init never saw, all four ids are listed in order, and blank answers
        // appear with null text.
        return (mmAnswerOrder[question.id] ?: texts.indices.toList()).map { id ->
            TrainingAnswer(id, texts[id], correct.contains(id), selected.contains(id))
        }
    }

    /** A question counts as right when exactly its right answers are selected. */
    val numberOfCorrectAnsweredQuestions: Int
        get() = allQuestions.count { isAnsweredCorrectly(it) }

    /**
     * The answers given, in the order they were given. selectedIndex is the chosen answer's id for
     * single choice and the sum of 1 shl id over the chosen answers for multiple choice.
     */
    fun listOfAnswers(): List<QuestionAnswer> =
        mmSelectedAnswers.mapNotNull { (questionId, selected) ->
            val question = allQuestions.firstOrNull { it.id == questionId } ?: return@mapNotNull null
            if (selected.isEmpty()) return@mapNotNull null
            // For example, ids 0 and 2 chosen give 1 + 4 = 5, while a single-choice pick of id 3
            // gives 3.
            val selectedIndex = if (question.isMultipleChoice) selected.sumOf { 1 shl it } else selected.first()
            QuestionAnswer(questionId, if (isAnsweredCorrectly(question)) 1 else 0, selectedIndex)
        }

    private fun isAnswered(question: Question) = mmSelectedAnswers[question.id]?.isNotEmpty() == true

    /**
     * Set equality: for right ids {0, 2}, the selections {0} and {0, 1, 2} are both wrong.
     */
    private fun isAnsweredCorrectly(question: Question) =
        isAnswered(question) && mmSelectedAnswers[question.id] == correctAnswerIds(question)

    private fun answerTexts(question: Question): List<String?> =
        listOf(question.answerCorrect, question.answerWrong1, question.answerWrong2, question.answerWrong3)
            .map { it?.takeIf { text -> text.isNotBlank() } }

    private fun correctAnswerIds(question: Question): Set<Int> {
        val texts = answerTexts(question)
        // Id 0 is always right; any other id counts only if it is flagged right and has text.
        return setOfNotNull(
            0,
            1.takeIf { question.answerWrong1IsCorrect && texts[1] != null },
            2.takeIf { question.answerWrong2IsCorrect && texts[2] != null },
            3.takeIf { question.answerWrong3IsCorrect && texts[3] != null }
        )
    }
}

/** The answers ordered like the questions they answer. */
fun List<QuestionAnswer>.inQuestionOrder(questions: List<Question>): List<QuestionAnswer> {
    val position = questions.mapIndexed { index, question -> question.id to index }.toMap()
    // Answers for unknown question ids sort to the end; sortedBy is stable, so they keep their
    // relative order.
    return sortedBy { position[it.questionId] ?: Int.MAX_VALUE }
}
