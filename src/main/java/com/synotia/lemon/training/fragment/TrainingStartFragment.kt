/*
 * Builds the training start screen from TrainingManager's screen strings. It fills the subheader,
 * title, HTML description and start button, hides the left button and the result list, and chooses
 * the background image. Title and description depend on which id is set: a course id takes
 * precedence over a content id, and with neither set the text is empty or formatted with an empty
 * argument. Tapping the start button hands control back to TrainingManager.startTraining.
 * screenStrings must already be set when the view is created.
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
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.ext.visible
import com.synotia.lemon.training.TrainingManager
import com.synotia.lemon.util.isTablet
import com.synotia.lemon.util.setBackgroundAlphaByDimensionRes
import org.koin.android.ext.android.inject

class TrainingStartFragment: Fragment() {

    private val trainingManager: TrainingManager by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_training, container, false)
        // The !! throws a NullPointerException if the manager has no screen strings yet, so they
        // must be loaded before this fragment is shown.
        val screenStrings = trainingManager.screenStrings!!

        // Start screen stuff
        root.findViewById<LinearLayout>(R.id.dialog_layout).background.let{ it.setBackgroundAlphaByDimensionRes(requireContext(), R.dimen.kUsedStartTestTextOverlayAlpha) }
        root.findViewById<TextView>(R.id.subheader).setText(screenStrings.trainingMode)
        root.findViewById<TextView>(R.id.header).text = getTitleText(screenStrings.startTitle)
        root.findViewById<TextView>(R.id.content_description).text = HtmlCompat.fromHtml(getDescriptionText(screenStrings.startText), HtmlCompat.FROM_HTML_MODE_LEGACY)
        root.findViewById<Button>(R.id.rightButton).let {
            it.setText(screenStrings.startCta)
            it.setOnClickListener { trainingManager.startTraining() }
        }
        root.findViewById<Button>(R.id.leftButton).let {
            // INVISIBLE keeps the button's space in the layout on tablets, while GONE removes it
            // entirely on phones.
            it.visibility = if (isTablet()) View.INVISIBLE else View.GONE
        }
        // Content tests use the "test_bg" drawable if the app provides one
        var hintBackgroundId = 0
        // getIdentifier returns 0 when the app has no drawable named test_bg, and the value also
        // stays 0 without a context, so the check below falls back to the default.
        context?.resources?.apply { hintBackgroundId = this.getIdentifier("test_bg", "drawable", context?.packageName) }
        // The app's test_bg image is used only for content tests (idOfContent set) and only when
        // it was found. Every other case shows training_bg.
        root.findViewById<ImageView>(R.id.background_image).setImageResource(if (trainingManager.idOfContent != null && hintBackgroundId > 0) hintBackgroundId else R.drawable.training_bg)

        // Hide result list
        root.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE

        root.findViewById<View>(R.id.overlay_background).apply {
            // The overlay shows only when isTrainingMode is exactly false, so a null value hides
            // it too.
            visible(trainingManager.isTrainingMode == false)
        }

        return root
    }

    private fun getDescriptionText(textTemplate: Int): String {
        // Course templates take a combined "name - description" string, and the certification
        // variants take the minimum correct count and the total question count. Only the variants
        // named with_time_restraint also get testTime.
        var descriptionText = if (trainingManager.idOfCourse != null) {
            when(textTemplate) {
                R.string.training_info_2 ->
                    getString(textTemplate, trainingManager.nameOfContentOrCourse + " - " + trainingManager.descriptionOfContentOrCourse)
                R.string.training_info_2_with_time_restraint ->
                    getString(textTemplate, trainingManager.nameOfContentOrCourse + " - " + trainingManager.descriptionOfContentOrCourse, trainingManager.testTime)
                R.string.certification_info_2_with_time_restraint ->
                    getString(textTemplate, trainingManager.numberOfMinRightQuestions?.toString(), trainingManager.totalNumbersOfQuestions?.toString(), trainingManager.testTime)
                else ->
                    getString(textTemplate, trainingManager.numberOfMinRightQuestions?.toString(), trainingManager.totalNumbersOfQuestions?.toString())
            }
        } else if (trainingManager.idOfContent != null) {
            val timeValue = trainingManager.testTime?.toInt()
            // For content, a description from the manager replaces the template entirely.
            // Otherwise the template gets the name plus the minutes when testTime is set, or the
            // name alone.
            trainingManager.descriptionOfContentOrCourse ?: (if (timeValue != null) getString(textTemplate, trainingManager.nameOfContentOrCourse, timeValue) else null) ?: getString(textTemplate, trainingManager.nameOfContentOrCourse)
        } else {
            ""
        }
        // Use the singular time unit for a one-minute test
        if ((trainingManager.testTime ?: 0) == 1) {
            // The replacement is plain text over the whole description. For example, with testTime
            // 1, "1 Minuten" becomes "1 Minute", and every other match anywhere in the text
            // changes as well.
            listOf("Minuten" to "Minute", "minutes" to "minute", "minuti" to "minuto").forEach { (plural, singular) ->
                descriptionText = descriptionText.replace(plural, singular)
            }
        }
        return descriptionText
    }

    private fun getTitleText(textTemplate: Int): String {
        // The template always receives exactly one argument, which is an empty string when neither
        // a course nor content is set.
        val titleText = getString(textTemplate, if (trainingManager.idOfCourse != null) {
            trainingManager.nameOfContentOrCourse + " - " + trainingManager.descriptionOfContentOrCourse
        } else if (trainingManager.idOfContent != null) {
            trainingManager.nameOfContentOrCourse
        } else {
            ""
        })
        return titleText
    }
}
