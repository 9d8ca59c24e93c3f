/*
 * Implements one answer row that shows the answer text and a tinted checkmark that is visible only
 * while the row is selected. A click toggles the selection and reports answerId through
 * onAnswerClicked, but only while isSelectable is true. setQuestion supplies the text and id, and
 * answerId stays -1 until it is called.
 */
package com.synotia.lemon.training.question

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.synotia.lemon.R

class AnswerView(context: Context) : FrameLayout(context) {

    private val titleTextView by lazy { findViewById<TextView>(R.id.tv_answer_text) }
    private val iconImageView by lazy { findViewById<ImageView>(R.id.iv_answer_icon) }
    var onAnswerClicked: ((Int) -> Unit)? = null
    var isSelectable: Boolean = true
        set(value) {
            // Turning selection off also removes the inner layout's background. Setting the flag
            // back to true does not restore it.
            if (!value) {
                findViewById<LinearLayout>(R.id.view_answer).background = null
            }
            field = value
        }
    var answerId: Int = -1
        private set

    init {
        // The layout is attached to this view here, so the lazy lookups above can find their
        // children only after this line runs.
        LayoutInflater.from(context).inflate(R.layout.view_answer, this, true)
        setBackgroundResource(R.drawable.cornered_view_answer)
        setIconColor(R.color.kUsedGlobalTextOnBackgroundColor)
        setOnClickListener {
            if (isSelectable) {
                isSelected = !isSelected
                onAnswerClicked?.invoke(answerId)
            }
        }
    }

    fun setCorrectColor() {
        titleTextView.setTextColor(ContextCompat.getColor(context, R.color.kUsedCorrectAnswerTextColor))
        setIconColor(R.color.kUsedCorrectAnswerTextColor)
    }

    private fun setIconColor(colorId: Int) {
        // The checkmark drawable is fetched again on each call, tinted, and set as the icon,
        // replacing any earlier tint.
        ResourcesCompat.getDrawable(context.resources, R.drawable.lem_basic_haken_black, null)?.apply {
            setTint(ContextCompat.getColor(context, colorId))
            iconImageView.setImageDrawable(this)
        }
    }

    fun setQuestion(question: String, answerId: Int) {
        titleTextView.text = question
        this.answerId = answerId
    }

    override fun setSelected(isSelected: Boolean) {
        // The state is kept in mmIsSelected instead of being passed to the superclass. The icon
        // uses INVISIBLE rather than GONE, so the row keeps the icon's space.
        mmIsSelected = isSelected
        iconImageView.visibility = if (isSelected) VISIBLE else INVISIBLE
    }

    override fun isSelected() = mmIsSelected
    private var mmIsSelected = false

    fun text(): String {
        return titleTextView.text.toString()
    }

}
