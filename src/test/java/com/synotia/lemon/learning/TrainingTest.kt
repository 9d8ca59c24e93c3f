/*
 * Runs trainings, certifications and content tests in the training activity of a signed-in user.
 * openTraining navigates from the main activity that startSignedIn stored, so every test signs in
 * first. Answers are picked by their text, results are read from the result cells, and time limits
 * and tries are driven by moving the training manager's start time or by logging tries directly.
 * Managers are fetched from Koin and keep their state across runs within a test, which the
 * certification test relies on when it opens the course a second time.
 */
package com.synotia.lemon.learning

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.training.LemonTrainingManager
import com.synotia.lemon.training.TrainingActivity
import com.synotia.lemon.training.TrainingManager
import com.synotia.lemon.training.question.AnswerView
import com.synotia.lemon.training.question.QuestionExplanationActivity
import com.synotia.lemon.view.QuestionResultView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

class TrainingTest : LearningTest() {

    private fun course(id: Int) = off { db.courseDao().get(id) }

    private fun openTraining(courseId: Int, training: Boolean): ActivityController<TrainingActivity> {
        navigator.navigateToTraining(course(courseId), training)
        // The navigator only fires an intent; next then launches the training activity from the
        // intent the main activity started.
        return next(main.get(), TrainingActivity::class.java)
    }

    /**
     * Falls back to the window's decor view when the layout has no training root.
     */
    private fun root(training: ActivityController<TrainingActivity>): View = training.get().findViewById(R.id.training_root) ?: training.get().window.decorView

    private fun results(training: ActivityController<TrainingActivity>): List<QuestionResultView> {
        val decor = training.get().window.decorView
        var cells = emptyList<QuestionResultView>()
        // Waits until the result list has laid out at least one cell; cells holds the list from
        // the last successful check.
        waitUntil { decor.findViewById<RecyclerView>(R.id.recyclerView)?.let { rv -> views<QuestionResultView>(rv).also { cells = it }.isNotEmpty() } == true }
        return cells
    }

    @Test
    fun aTrainingGivesItsResultsAndTheReviewOfEachAnswer() {
        startSignedIn()
        val training = openTraining(101, true)
        startButton(training).performClick()
        answer(training, "The manual")
        answer(training, "Green")           // half of the right answers
        answer(training, "The trainer")
        answer(training, "Two")
        // Three of four are right: the second question needs more than Green, so a partial answer
        // counts as wrong.
        assertEquals(3, koin<LemonTrainingManager>().numberOfCorrectAnsweredQuestions)
        // the result reaches the server
        waitUntil { rows("testResults").any { it.asJsonObject.get("courseId")?.asInt == 101 && it.asJsonObject.get("correctCount").asInt == 3 } }

        // four cells, the second one wrong; it opens its question read-only
        val cells = results(training)
        // There is one cell per question, four in all.
        assertEquals(4, cells.size)
        cells[0].performClick()
        val decor = training.get().window.decorView
        waitUntil { views<AnswerView>(decor).size == 3 }
        // In the review, none of the answers can be picked.
        assertTrue(views<AnswerView>(decor).none { it.isSelectable })
        decor.findViewById<Button>(R.id.btn_question_explanation).performClick()
        // Succeeds only if the explanation button started QuestionExplanationActivity.
        next(training.get(), QuestionExplanationActivity::class.java)
    }

    @Test
    fun aCertificationWithATimeLimitEndsWhenTheTimeIsUp() {
        startSignedIn()
        val training = openTraining(101, false)
        startButton(training).performClick()
        val decor = training.get().window.decorView
        waitUntil { decor.findViewById<View>(R.id.remainingTimeContainer)?.visibility == View.VISIBLE }

        // the 300 minutes of the course have passed
        val manager = koin<TrainingManager>()
        // Moves the start back by 300 × 60 × 1000 = 18,000,000 ms plus 1000 ms, so the 300-minute
        // limit is already one second past when the timer next checks.
        manager.testStartedTimeStamp = System.currentTimeMillis() - 300 * 60 * 1000L - 1000
        waitUntil { shows(decor, string(R.string.test_time_is_up)) }
        // Closing the time-up dialog ends the activity.
        click(decor, R.string.dialog_user_greeting_button_close)
        assertTrue(training.get().isFinishing)

        // the next run starts without the old dialog
        training.pause().stop().destroy()
        val again = openTraining(101, false)
        startButton(again)
        // The check uses the manager fetched before the first run, so it shows that the time-up
        // flag was cleared on that same object.
        assertFalse(manager.showTimeUpDialog.value == true)
    }

    @Test
    fun aContentTestCountsItsTriesAndIsBlockedByTheWaitingTimeAndTheMaximum() {
        val activity = startSignedIn()
        val dialogRoot = activity.findViewById<ViewGroup>(R.id.dialogRoot)
        // Content 7 is opened as a non-course asset, and any blocking dialog is shown inside
        // dialogRoot.
        val navigateToTest = { koin<LemonAssetNavigator>().navigateToAsset(dialogRoot, null, 7, isCourse = false, resources = activity.resources) }

        // the first start counts a try
        navigateToTest()
        val test = next(activity, TrainingActivity::class.java)
        startButton(test).performClick()
        // Starting the test, not just opening it, stores the first try.
        waitUntil { off { db.userContentDao().getForAsset(7)?.testTries } == 1 }
        test.pause().stop().destroy()

        // 60 days must pass before the next try
        navigateToTest()
        // The message is formatted with 60, the number of waiting days this test expects.
        waitUntil { shows(dialogRoot, string(R.string.dialog_test_not_possible_by_time_multiple_days_body, 60)) }

        // after three tries the test is closed
        off { runBlocking { repeat(2) { koin<ContentManager>().logContentTestTriesData(7, null) } } }
        navigateToTest()
        waitUntil { shows(dialogRoot, string(R.string.dialog_test_not_possible_by_max_tries_body)) }
        // No activity start may be pending after the blocked attempts.
        assertTrue(shadowOf(activity).nextStartedActivity == null)
    }

    @Test
    fun abortingATrainingClosesIt() {
        startSignedIn()
        val training = openTraining(101, true)
        startButton(training).performClick()
        val decor = training.get().window.decorView
        waitUntil { views<AnswerView>(decor).isNotEmpty() }

        // Pressing back during a question asks for confirmation rather than closing at once.
        training.get().onBackPressed()
        click(decor, R.string.training_abort_ok)
        // The activity finishes only after the abort is confirmed.
        waitUntil { training.get().isFinishing }
    }
}
