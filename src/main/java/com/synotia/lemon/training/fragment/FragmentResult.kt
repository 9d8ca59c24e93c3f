/*
 * Builds the result screen shown after a training or test run. All content comes from the injected
 * TrainingManager, which supplies screenStrings, mode flags, content name, interval and
 * navigation. LemonTrainingManager supplies the answers for the per-question grid. Clicking a grid
 * cell, the buttons and the certificate popup all call back into TrainingManager. Together,
 * isTrainingMode, trainingWasSuccessful and idOfContent decide which controls are active and which
 * background is shown.
 */
package com.synotia.lemon.training.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.ext.visible
import com.synotia.lemon.training.LemonTrainingManager
import com.synotia.lemon.training.TrainingManager
import com.synotia.lemon.training.inQuestionOrder
import com.synotia.lemon.util.isTablet
import com.synotia.lemon.util.setBackgroundAlphaByDimensionRes
import com.synotia.lemon.view.QuestionResultView
import org.koin.android.ext.android.inject
import timber.log.Timber

class FragmentResult : Fragment() {

    private val trainingManager: TrainingManager by inject()
    private val lemonTrainingManager: LemonTrainingManager by inject()

    /**
     * Details are allowed for a successful non-training run or whenever a content id is set. Cells
     * are then clickable in training mode or when details are allowed. resultNumber is 1-based, so
     * cell 3 goes to question index 2.
     */
    private val onResultClick = View.OnClickListener { view ->
        val showDetails = (trainingManager.isTrainingMode == false && trainingManager.trainingWasSuccessful) || trainingManager.idOfContent != null
        if (trainingManager.isTrainingMode == true || showDetails) {
            (view as? QuestionResultView)?.let {
                trainingManager.goToQuestion(it.resultNumber - 1)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        Timber.d("----- onCreateView FragmentResult")
        val view = inflater.inflate(R.layout.fragment_training, container, false)
        // Without screen strings nothing is wired and no view is returned.
        val screenStrings = trainingManager.screenStrings ?: return null

        view.findViewById<Button>(R.id.leftButton).setOnClickListener {
            trainingManager.close()
        }

        // The right button acts only after a successful non-training run. Otherwise it is made
        // INVISIBLE, which keeps its space in the layout.
        if (trainingManager.isTrainingMode == false && trainingManager.trainingWasSuccessful) {
            view.findViewById<Button>(R.id.rightButton).apply {
                setText(screenStrings.resultAction)
                setOnClickListener { trainingManager.handleResultActionClicked() }
            }
        } else {
            view.findViewById<Button>(R.id.rightButton).visibility = View.INVISIBLE
        }

        // The drawable is looked up by name at runtime. The id is 0 when there is no context or no
        // drawable with that name exists.
        val resources = context?.resources
        val testBgResId = resources?.let {
            resources.getIdentifier("test_bg", "drawable", context?.packageName)
        } ?: 0

        // The test background is chosen only for content runs that found that drawable, and
        // training_bg is used otherwise.
        view.findViewById<ImageView>(R.id.background_image).setImageResource(
                if (trainingManager.idOfContent != null && testBgResId > 0) testBgResId
                else R.drawable.training_bg)

        view.findViewById<LinearLayout>(R.id.dialog_layout).run {
            background.setBackgroundAlphaByDimensionRes(requireContext(), R.dimen.kUsedStartTestTextOverlayAlpha)
        }

        // The argument is false both in training mode and when isTrainingMode is null.
        view.findViewById<View>(R.id.overlay_background).visible(trainingManager.isTrainingMode == false)

        view.findViewById<TextView>(R.id.header).apply {
            setText(screenStrings.resultTitle)
        }

        view.findViewById<TextView>(R.id.subheader).apply {
            setText(screenStrings.resultSubTitle)
        }

        view.findViewById<TextView>(R.id.content_description).apply {
            // A null testInterval becomes 0, which getResultText treats like any interval other
            // than 1.
            text = HtmlCompat.fromHtml(getResultText(screenStrings.resultText, trainingManager.testInterval ?: 0), HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        val spanCount = if (isTablet()) {
            14
        } else {
            7
        }

        // There is one entry per answer, ordered by question. Only correct == 1 counts as correct,
        // and any other value shows as wrong.
        val isCorrect = lemonTrainingManager.listOfAnswers().inQuestionOrder(lemonTrainingManager.allQuestions).map { it.correct == 1 }

        val gridLayoutManager = GridLayoutManager(view.context, spanCount)

        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            // item size depends on the measured width, so wait for layout
            post {
                // For example, a width of 700 px with 7 spans gives 100 px items, and integer
                // division drops any remainder.
                val itemSize = width / spanCount
                layoutManager = gridLayoutManager
                adapter = QuestionResultAdapter(isCorrect, itemSize, onResultClick)
            }
        }

        // The observer is tied to the view lifecycle. Each true emission shows a non-cancelable
        // popup, and its OK button reports it as seen.
        trainingManager.showCertificatePopup.observe(viewLifecycleOwner) { show ->
            if (show == true) {
                PopupDialog.Builder(requireContext(), this@FragmentResult.view?.findViewById<ViewGroup>(R.id.training_root)!!)
                        .isCancelable(false)
                        .title(R.string.dialog_cert_title)
                        .body(R.string.dialog_cert_body_content)
                        .primaryButton(
                                R.string.dialog_points_ok,
                                onClick = {
                                    trainingManager.certificatePopupSeen()
                                }
                        ).show()
            }
        }

        return view
    }

    /**
     * With a content id this returns only the name, and a null name gives an empty string.
     * Otherwise it returns the name and description joined by " - ".
     */
    private fun getTitle(): String {
        return if (trainingManager.idOfContent != null) {
            "${trainingManager.nameOfContentOrCourse ?: ""}"
        } else {
            "${trainingManager.nameOfContentOrCourse} - ${trainingManager.descriptionOfContentOrCourse}"
        }
    }

    /**
     * The resource id decides which format arguments are passed. Interval 1 uses the single-day
     * phrase, and any other value uses the multi-day phrase, so 3 formats it with 3. The
     * test-failed string gets the title plus that phrase, the certificate string gets the phrase
     * alone, and every other string gets only the title.
     */
    private fun getResultText(@StringRes stringRes: Int, interval: Int): String {
        return when (stringRes) {
            R.string.results_info_2_test_failed_with_constraint -> {
                getString(
                        stringRes,
                        getTitle(),
                        if (interval == 1) {
                            getString(R.string.results_info_2_test_failed_with_constraint_single_day)
                        } else {
                            getString(R.string.results_info_2_test_failed_with_constraint_multiple_days, interval)
                        }
                )
            }
            R.string.results_cert_failed_info_2_with_constraint -> {
                getString(
                        stringRes,
                        if (interval == 1) {
                            getString(R.string.results_cert_failed_info_2_with_constraint_single_day)
                        } else {
                            getString(R.string.results_cert_failed_info_2_with_constraint_multiple_days, interval)
                        }
                )
            }
            else -> {
                getString(stringRes, getTitle())
            }
        }
    }
}
