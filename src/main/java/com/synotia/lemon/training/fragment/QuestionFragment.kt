/*
 * Shows one training question at a time with its answers, progress, optional image and a countdown
 * for timed tests. Question and answer state lives in the injected LemonTrainingManager: the
 * fragment reads the current question, builds an AnswerView per answer, sends clicks to answer(),
 * and enables the next button once a view is selected. After training is finished the same screen
 * marks correct and incorrect answers, and the next button leads to results. Timer ticks run on a
 * java.util.Timer thread but are posted to the main looper for view work; onPause cancels the
 * timer and onResume restarts it, one second late after a pause.
 */
package com.synotia.lemon.training.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.synotia.lemon.R
import com.synotia.lemon.ext.visible
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.profile.FullScreenImageActivity
import com.synotia.lemon.training.LemonTrainingManager
import com.synotia.lemon.training.TrainingManager
import com.synotia.lemon.training.question.AnswerView
import com.synotia.lemon.training.question.createQuestionExplanationIntent
import org.koin.android.ext.android.inject
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class QuestionFragment : Fragment() {

    companion object {

        private const val ARG_QUESTION_INDEX = "ARG_QUESTION_INDEX"

        /**
         * onResume reads this index back, with 0 when the key is missing.
         */
        fun argsForQuestionFragment(questionIndex: Int): Bundle {
            return Bundle().apply {
                putInt(ARG_QUESTION_INDEX, questionIndex)
            }
        }
    }

    private val lemonTrainingManager: LemonTrainingManager by inject()
    private val trainingManager: TrainingManager by inject()
    /**
     * Rebuilt by inflateAnswers for each question; checkNextButtonEnabled scans it for a
     * selection, and review mode looks views up in it by tag.
     */
    private val answerViews = mutableListOf<AnswerView>()
    /**
     * Main-looper handler that moves timer ticks off the Timer thread and delays the restart after
     * a pause.
     */
    private val uiHandler = Handler(Looper.getMainLooper())
    private var testTimer: Timer? = null
    private var remainingTimeContainer: ConstraintLayout? = null
    private var remainingTimeText: TextView? = null
    private var timerProgressBar: ProgressBar? = null
    /**
     * Set in onPause and cleared by the first tick after the restart; onResume uses it to choose a
     * delayed start.
     */
    private var isFirstTimerRunAfterPause: Boolean = false

    /**
     * Updates the remaining test time text and progress on the UI thread
     * and shows the time-up dialog when no minutes are left.
     */
    private val timerTask: (Int, Long, List<TrainingManager.PausedTime>) -> Unit = { testTimeInMinutes: Int, testStartedTimeStamp: Long, pausedTimeStamps: List<TrainingManager.PausedTime> ->
        uiHandler.post {
            isFirstTimerRunAfterPause = false
            val currentTimeStamp = System.currentTimeMillis()
            // Only pauses with an end are summed, so a pause still open counts as passed test
            // time.
            val onPauseTime = pausedTimeStamps.mapNotNull {
                it.end?.minus(it.start)
            }.sum()
            // Example: started 10 minutes ago with 2 minutes of closed pauses gives 8 minutes
            // (480000 ms) passed.
            val passedTestTimeInMillis = (currentTimeStamp - testStartedTimeStamp) - onPauseTime
            // toMinutes truncates, so 534 s passed gives 8 minutes; with a 10-minute test
            // remainingMinutes is 2 while remainingSeconds is 66.
            val passedMinutes = TimeUnit.MILLISECONDS.toMinutes(passedTestTimeInMillis)
            val passedSeconds = TimeUnit.MILLISECONDS.toSeconds(passedTestTimeInMillis)
            val remainingMinutes = (testTimeInMinutes - passedMinutes).toFloat()
            val remainingSeconds = TimeUnit.MINUTES.toSeconds(testTimeInMinutes.toLong()) - passedSeconds
            remainingTimeText?.text = extractRemainingTimeText(remainingSeconds, remainingMinutes)
            val testTimeInMillis = TimeUnit.MINUTES.toMillis(testTimeInMinutes.toLong())
            val remainingTestTimeInMillis = testTimeInMillis - passedTestTimeInMillis
            // Share of time left, e.g. 7.5 of 10 minutes gives 75, shown as 25 after inversion so
            // the bar fills as time passes; values above 99.6 count as 100 so the bar starts
            // empty.
            val progress = (remainingTestTimeInMillis.toFloat() / testTimeInMillis.toFloat()) * 100f
            val progressInverted = 100 - if (progress > 99.6f) 100 else progress.toInt()
            timerProgressBar?.progress = progressInverted
            // Fires on the first tick where the whole elapsed minutes reach the test time (also
            // when a pause has carried it past). The timer is then cancelled so the dialog is
            // requested once.
            if (remainingMinutes <= 0f) {
                trainingManager.showTimeUpDialog.postValue(true)
                cancelTestTimer()
            }
        }
    }

    /**
     * Both branches record the answer the same way; only single choice clears the other views
     * here, by selecting just the view whose answerId matches.
     */
    private val mmOnAnswerClicked = { answerId: Int ->
        if (lemonTrainingManager.currentQuestion.isMultipleChoice) {
            lemonTrainingManager.answer(lemonTrainingManager.currentQuestion, answerId)
        } else {
            lemonTrainingManager.answer(lemonTrainingManager.currentQuestion, answerId)

            answerViews.forEach { answerView ->
                answerView.isSelected = answerView.answerId == answerId
            }
        }

        checkNextButtonEnabled()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_question, container, false)

        // this.view is only set after onCreateView returns, so the posted block runs on a later
        // main-loop pass; isAdded and the context check skip it if the fragment was detached
        // meanwhile.
        Handler(Looper.getMainLooper()).post {
            if (isAdded && context != null) {
                if (this.view?.findViewById<View>(R.id.pb_question) != null) {
                    this.view?.findViewById<com.synotia.lemon.generic.ProgressBar>(R.id.pb_question)?.setColors(
                            ContextCompat.getColor(view.context, R.color.kUsedProgressTestBackColor),
                            ContextCompat.getColor(view.context, R.color.kUsedGreyColor2))
                    updateProgress()
                }
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cached for timerTask and setTimerVisible, which null-check them because ticks may arrive
        // without a view.
        remainingTimeContainer = view.findViewById(R.id.remainingTimeContainer)
        remainingTimeText = view.findViewById(R.id.remainingTime)
        timerProgressBar = view.findViewById(R.id.timerProgressBar)
    }

    override fun onResume() {
        super.onResume()

        // Reapplies the stored index on every resume; showNext keeps it current.
        arguments?.let { arguments ->
            val questionIndex = arguments.getInt(ARG_QUESTION_INDEX, 0)
            lemonTrainingManager.setCurrentQuestionIndex(questionIndex)
            updateProgress()
        }
        /*
        Restarts the timer with a delay when resuming after a pause
         */
        if (isFirstTimerRunAfterPause) {
            // A pending delayed start is not cancelled by onPause, so a quick pause and resume can
            // post more than one; handleTestTimer cancels any running timer before starting, which
            // leaves one timer.
            uiHandler.postDelayed({
                handleTestTimer()
            }, 1000L)
        } else {
            handleTestTimer()
        }
    }

    override fun onPause() {
        super.onPause()

        cancelTestTimer()
        // Makes the next onResume delay its timer start by 1000 ms.
        isFirstTimerRunAfterPause = true
    }

    private fun handleTestTimer() {
        // Cancelling first keeps repeated calls from leaving more than one Timer running.
        cancelTestTimer()
        // A null or non-positive test time hides the countdown and starts no timer.
        val testTime = trainingManager.testTime ?: 0
        if (testTime > 0) {
            setTimerVisible(true)
            val timer = Timer()
            // First tick runs at once, then every 1000 ms; while testStartedTimeStamp is null,
            // ticks do nothing but the timer keeps running.
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    trainingManager.testStartedTimeStamp?.let { timeStamp ->
                        timerTask(testTime, timeStamp, trainingManager.activityPausedTimes)
                    }
                }
            }, 0L, 1000L)
            testTimer = timer
        } else {
            setTimerVisible(false)
        }
    }

    private fun cancelTestTimer() {
        // Stops future ticks; a tick already posted to uiHandler can still run after this.
        testTimer?.cancel()
        testTimer = null
    }

    private fun setTimerVisible(isVisible: Boolean) {
        val visibility = if (isVisible) View.VISIBLE else View.GONE
        remainingTimeContainer?.visibility = visibility
        remainingTimeText?.visibility = visibility
        timerProgressBar?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Reached from the next button only once the current question is answered; when every question
     * is answered, both managers are told training is finished instead of moving on.
     */
    private fun showNext() {
        if (lemonTrainingManager.areAllQuestionsAnswered().not()) {
            lemonTrainingManager.moveToNextQuestion()
            // Kept in the arguments, so onResume after a pause stays at this question.
            arguments?.putInt(ARG_QUESTION_INDEX, lemonTrainingManager.currentQuestionIndex())
            updateProgress()
        } else {
            lemonTrainingManager.trainingFinished()
            trainingManager.trainingFinished()
        }
        checkNextButtonEnabled()
    }

    /**
     * Returns without a context; otherwise view!! requires the view to exist. Called from
     * onResume, the post in onCreateView and showNext.
     */
    private fun updateProgress() {
        val context = context ?: return

        val progressTextView: TextView = view!!.findViewById(R.id.tv_question_progress)
        // Index is zero-based, so the first of 10 questions shows as 1 of 10.
        progressTextView.text = context.getString(
                R.string.question_format,
                lemonTrainingManager.currentQuestionIndex() + 1,
                lemonTrainingManager.countOfQuestions()
        )
        progressTextView.isAllCaps = lemonTrainingManager.isFinished().not()
        val progressBar: com.synotia.lemon.generic.ProgressBar = view!!.findViewById(R.id.pb_question)
        progressBar.setProgress(lemonTrainingManager.currentQuestionIndex() + 1, lemonTrainingManager.countOfQuestions())

        // The image shows only for a non-blank thumbnail; a click opens the detail image full
        // screen only when detailImageUrl is set and the context is an Activity.
        lemonTrainingManager.currentQuestion.thumbnailUrl?.let { thumbnailUrl ->
            if (thumbnailUrl.trim().isNotEmpty()) {
                view!!.findViewById<ImageView>(R.id.iv_question_image).apply {
                    visibility = View.VISIBLE
                    setOnClickListener { v ->
                        val activity = (context as? Activity)
                        if (activity != null) {
                            lemonTrainingManager.currentQuestion.detailImageUrl?.let { url ->
                                activity.startActivity(FullScreenImageActivity.newIntent(context, url, false))
                                activity.overridePendingTransition(R.anim.zoom_in, 0)
                            }
                        }
                    }
                }
                GlideApp.with(this)
                        .load(thumbnailUrl)
                        .into(view!!.findViewById<ImageView>(R.id.iv_question_image))
            } else {
                view!!.findViewById<ImageView>(R.id.iv_question_image).visibility = View.GONE
            }
        } ?: run {
            view!!.findViewById<ImageView>(R.id.iv_question_image).visibility = View.GONE
        }

        val scrollView: NestedScrollView? = view?.findViewById(R.id.scroll_view)
        // Each question starts scrolled to the top.
        scrollView?.scrollY = 0

        val questionView: TextView = view!!.findViewById(R.id.tv_question_title)
        val questionMultiHintView: TextView = view!!.findViewById(R.id.tv_question_multi_hint)

        val question = lemonTrainingManager.currentQuestion
        questionView.text = question.question
        // INVISIBLE rather than GONE keeps the hint's space, so the layout does not shift between
        // question types.
        questionMultiHintView.visibility = if (question.isMultipleChoice && lemonTrainingManager.isFinished().not()) View.VISIBLE else View.INVISIBLE
        // Rebuilds the answer views before review mode below marks them.
        inflateAnswers()

        // Review mode: every answer view is locked; correct and selected is green and selected,
        // correct but unselected is green only, wrong and selected gets the incorrect background
        // and stays selected, wrong and unselected is left plain.
        if (lemonTrainingManager.isFinished()) {
            val answers = lemonTrainingManager.answersForCurrentQuestion()

            for (answer in answers) {
                val answerView = answerViews.find { it.tag == answer.id }
                answerView?.isSelectable = false

                if (answer.isCorrect && answer.isSelected) {
                    answerView?.setBackgroundResource(R.drawable.cornered_view_answer_correct)
                    answerView?.setCorrectColor()
                    answerView?.isSelected = true
                } else if (answer.isCorrect && answer.isSelected.not()) {
                    answerView?.setBackgroundResource(R.drawable.cornered_view_answer_correct)
                    answerView?.setCorrectColor()

                } else if (answer.isCorrect.not() && answer.isSelected) {
                    answerView?.setBackgroundResource(R.drawable.cornered_view_answer_incorrect)
                    answerView?.isSelected = true
                }
            }

            // After finishing, the next button stays enabled even without a selection.
            checkNextButtonEnabled()
        }

        updateNextButton()
    }

    /**
     * Above 60 seconds the whole minutes left are shown, else the seconds: 66 s with 2 minutes
     * gives "2", 45 s gives "45"; negatives show "0".
     */
    private fun extractRemainingTimeText(remainingSeconds: Long, finalRemainingMinutes: Float): String {
        val remainingTime = if (remainingSeconds > 60) finalRemainingMinutes.toInt() else remainingSeconds.toInt()
        return if (remainingTime >= 0) remainingTime.toString() else "0"
    }

    /**
     * The explanation button is shown only after finishing and only when the question has an
     * explanationUrl; its listener reads the current question at click time.
     */
    private fun updateNextButton() {
        view?.findViewById<Button>(R.id.btn_question_explanation)?.let { button ->
            button.visible(lemonTrainingManager.currentQuestion.explanationUrl != null && lemonTrainingManager.isFinished(), View.INVISIBLE)
            button.setOnClickListener {
                startActivity(createQuestionExplanationIntent(button.context,
                                                              lemonTrainingManager.currentQuestion.id,
                                                              lemonTrainingManager.currentQuestion.explanationUrl,
                                                              lemonTrainingManager.currentQuestion.explanationFileName,
                                                              lemonTrainingManager.currentQuestion.explanationLastModifiedDateDate))
            }
        }
        view?.findViewById<Button>(R.id.btn_question_next)?.let { button ->
            button.setText(if (lemonTrainingManager.isFinished()) R.string.questions_overview else R.string.questions_next)
            // After finishing, the button goes to results; before that, clicks are ignored until
            // the current question is answered.
            button.setOnClickListener {
                if (lemonTrainingManager.isFinished()) {
                    trainingManager.toResults()
                    return@setOnClickListener
                }

                if (lemonTrainingManager.isCurrentQuestionAnswered().not()) return@setOnClickListener

                showNext()
            }
        }
    }

    /**
     * True when the first child plus vertical padding is taller than the scroll view; false with
     * no child.
     */
    private fun canScroll(scrollView: ScrollView): Boolean {
        val child = scrollView.getChildAt(0)
        return if (child != null) {
            val childHeight = child.height
            scrollView.height < childHeight + scrollView.paddingTop + scrollView.paddingBottom
        } else {
            false
        }
    }

    /**
     * Enabled when training is finished or any answer view is selected, otherwise disabled.
     */
    private fun checkNextButtonEnabled() {
        if (lemonTrainingManager.isFinished()) {
            view?.findViewById<Button>(R.id.btn_question_next)?.isEnabled = true
            return
        }

        for (answerView in answerViews) {
            if (answerView.isSelected) {
                view?.findViewById<Button>(R.id.btn_question_next)?.isEnabled = true
                return
            }
        }

        view?.findViewById<Button>(R.id.btn_question_next)?.isEnabled = false
    }

    /**
     * Clearing both the container and answerViews keeps them in step; answers with null text get
     * no view.
     */
    private fun inflateAnswers() {
        view!!.findViewById<LinearLayout>(R.id.ll_question_content).removeAllViews()
        answerViews.clear()

        val answers = lemonTrainingManager.answersForCurrentQuestion()

        for (answer in answers) {
            answer.text?.let { answerText ->
                val answerView = AnswerView(requireContext())
                answerView.onAnswerClicked = mmOnAnswerClicked
                answerView.setQuestion(answerText, answer.id)
                answerView.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Layout margins are set in pixels, so 8 here is not scaled by screen density.
                    topMargin = 8
                    bottomMargin = 8
                }
                // The tag takes the id passed to setQuestion, which review mode matches against
                // answer.id.
                answerView.tag = answerView.answerId
                view!!.findViewById<LinearLayout>(R.id.ll_question_content).addView(answerView)

                answerViews.add(answerView)
            }
        }
    }
}
