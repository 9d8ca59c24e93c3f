/*
 * Draws a row of equal-width bars, one per step, separated by 8-pixel spaces; the first steps bars
 * use the active colour and the rest are grey.
 */
package com.synotia.lemon.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import androidx.core.content.ContextCompat
import com.synotia.lemon.R
import com.synotia.lemon.generic.Simple

class StepProgressBar (context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {
    init {
        orientation = HORIZONTAL
        // Shows 7 of 12 steps until a caller sets its own values.
        setProgress(7, 12)
    }

    fun setProgress(steps: Int, totalSteps: Int) {
        // Each call rebuilds the row; a total of 0 or less leaves it empty, and steps above the
        // total make every bar active.
        removeAllViews()
        if (totalSteps <= 0) {
            return
        }
        for (i in (0 until totalSteps)) {
            addView(createStepView(i < steps))
            if (i != totalSteps - 1) {
                addView(Space(context).apply {
                    layoutParams = LayoutParams(8, ViewGroup.LayoutParams.WRAP_CONTENT)
                })
            }
        }
    }

    private fun createStepView(isActive: Boolean): View {
        val colorRes = if (isActive) R.color.kUsedCorrectAnswerGreenColor else R.color.kUsedGreyColor2
        val color = ContextCompat.getColor(context, colorRes)
        return View(context).apply {
            setBackgroundColor(color)
            // Width 0 with weight 1 shares the space left after the spacers evenly, so 2 of 4
            // steps draws two active and two grey bars with three spaces.
            layoutParams =
                LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    weight = 1f
                }
            Simple.setRoundedCorners(this, 2, color, color)
        }
    }
}
