/*
 * Makes one booking category row collapsible. Tapping the row background flips a private expanded
 * flag, then shows or hides the nested entry list and turns the arrow icon half a turn. The
 * binding adapter fills the public title, points and nested list views. The flag starts false, so
 * the first tap expands.
 */
package com.synotia.lemon.profile.credit.adapter

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R

class BookingCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each view is looked up on first access, then kept for the holder's lifetime.
     */
    private val groupBackground: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.group_background) }
    val groupTitle: TextView by lazy { itemView.findViewById<TextView>(R.id.group_title) }
    val groupPoints: TextView by lazy { itemView.findViewById<TextView>(R.id.group_points) }
    private val groupArrow: ImageView by lazy { itemView.findViewById<ImageView>(R.id.group_arrow) }
    val groupItems: RecyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.group_items) }
    private var isExpanded = false

    /**
     * Both rotations pivot on the arrow's centre, at half its own width and height. Because
     * fillAfter is set, the arrow stays at 180 degrees until the collapse rotation brings it back
     * to 0.
     */
    private val expandAnimation = RotateAnimation(0f, 180f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f).apply {
        duration = 500L
        fillAfter = true
    }
    private val collapseAnimation =
            RotateAnimation(180f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = 500L
                fillAfter = true
            }

    init {
        groupBackground.setOnClickListener {
            isExpanded = !isExpanded
            updateItemsVisibility()
        }
    }

    private fun updateItemsVisibility() {
        if (isExpanded) {
            groupArrow.startAnimation(expandAnimation)
            groupItems.visibility = View.VISIBLE
        } else {
            groupArrow.startAnimation(collapseAnimation)
            groupItems.visibility = View.GONE
        }
    }
}
