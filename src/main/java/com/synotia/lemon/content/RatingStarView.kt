/*
 * Draws a horizontal row of five equally wide star images whose look depends on currentRating and
 * isActive. Assigning either property rebuilds every star through updateUI, so the row always
 * reflects the latest pair of values. Stars use the on drawable and tint only while the view is
 * active.
 */
package com.synotia.lemon.content

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.synotia.lemon.R

internal class RatingStarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Assigning a value rebuilds the stars; for example, 3 while active gives three on stars
     * followed by two off stars, values of 5 or more light all five, and zero or negatives light
     * none.
     */
    var currentRating: Int = 0
        set(value) {
            field = value
            updateUI()
        }

    /**
     * While false, all five stars use the off drawable and tint whatever currentRating holds.
     */
    var isActive: Boolean = false
        set(value) {
            field = value
            updateUI()
        }

    private val rateStarOnTint = ContextCompat.getColorStateList(context, R.color.kUsedDialogRateStarColor)
    private val rateStarOffTint = ContextCompat.getColorStateList(context, R.color.kUsedDialogRateStarBackColor)

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        orientation = HORIZONTAL
        // Builds the first five stars here because property initializers do not run the custom
        // setters.
        updateUI()

        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )

        gravity = Gravity.CENTER
    }

    private fun updateUI() {
        // Old children are removed first so each rebuild leaves exactly five stars rather than
        // appending more.
        removeAllViews()

        for (i in 0..4) {
            val star = AppCompatImageView(context).apply {
                // Zero width plus weight 1 splits the row's width equally among the five stars.
                layoutParams = LayoutParams(
                    0, LayoutParams.WRAP_CONTENT
                ).apply {
                    weight = 1f
                }

                scaleType = ImageView.ScaleType.FIT_CENTER

                if (isActive) {
                    if (i < currentRating) {
                        setImageResource(R.drawable.lem_t_iany_generic_ratestar_on)
                        imageTintList = rateStarOnTint
                    } else {
                        setImageResource(R.drawable.lem_t_iany_generic_ratestar_off)
                        imageTintList = rateStarOffTint
                    }
                } else {
                    setImageResource(R.drawable.lem_t_iany_generic_ratestar_off)
                    imageTintList = rateStarOffTint
                }
            }

            addView(star)
        }
    }
}
