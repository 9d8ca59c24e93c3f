/*
 * A RecyclerView cell that shows a question number with a correct or wrong mark, using the
 * caller's width and a fixed height from resources.
 */
package com.synotia.lemon.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R

class QuestionResultView(context: Context, attr: AttributeSet? = null, width: Int) : FrameLayout(context, attr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_question_result, this, true)
        val height = resources.getDimension(R.dimen.questionResultHeight)
        // The height dimension is truncated to whole pixels.
        layoutParams = RecyclerView.LayoutParams(width, height.toInt())
    }

    /**
     * This is -1 until setResult runs; resultNumber reads back the last number set.
     */
    private var mResultNumber: Int = -1
    val resultNumber get() = mResultNumber

    fun setResult(number: Int, result: Boolean) {
        mResultNumber = number
        findViewById<TextView>(R.id.tv_question_result_number).text = number.toString()
        if (result) {
            findViewById<ImageView>(R.id.iv_question_result_icon).setImageResource(R.drawable.training_result_correct_mark)
        } else {
            findViewById<ImageView>(R.id.iv_question_result_icon).setImageResource(R.drawable.training_result_wrong_mark)
        }
    }
}
