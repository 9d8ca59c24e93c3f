/*
 * Builds five star images in a centred row. Each star's click sets the rating to its position, 1
 * to 5, and updateStars repaints every star from the stored rating, choosing icon and tint
 * together.
 */
package com.synotia.lemon.view

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.synotia.lemon.R

/**
 * Five stars to pick a rating from in the rating dialog: a tap on a star sets the rating to its
 * number.
 */
class RateView(context: Context) : LinearLayout(context) {

    private var mmRating = 0

    private val mmStarOnTint = ContextCompat.getColorStateList(context, R.color.kUsedDialogRateStarColor)
    private val mmStarOffTint = ContextCompat.getColorStateList(context, R.color.kUsedDialogRateStarBackColor)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // i is captured per star, so the third star always sets rating 3; tapping the star already
        // selected keeps the rating rather than clearing it.
        for (i in 1..5) {
            addView(AppCompatImageView(context).apply {
                layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener { setCurrentRating(i) }
            })
        }
        updateStars()
    }

    fun setCurrentRating(rating: Int) {
        // Out-of-range input is clamped: 7 becomes 5, and -1 becomes 0, which lights no star.
        mmRating = rating.coerceIn(0, 5)
        updateStars()
    }

    fun getRatingValue(): Int = mmRating

    private fun updateStars() {
        for (i in 0 until childCount) {
            (getChildAt(i) as ImageView).apply {
                // Child indexes start at 0, so rating 3 lights indexes 0, 1 and 2 and leaves 3 and
                // 4 off.
                val on = i < mmRating
                setImageResource(if (on) R.drawable.lem_t_iany_generic_ratestar_on else R.drawable.lem_t_iany_generic_ratestar_off)
                imageTintList = if (on) mmStarOnTint else mmStarOffTint
            }
        }
    }
}
