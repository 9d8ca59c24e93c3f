/*
 * Binds a list of per-question results to QuestionResultView cells of a fixed size, with all cells
 * sharing one click listener.
 */
package com.synotia.lemon.training.fragment

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.view.QuestionResultView

/**
 * The result grid: one numbered cell per question, marked right or wrong. A tap hands the cell to
 * onClick, which reads its number.
 */
class QuestionResultAdapter(
    private val results: List<Boolean>,
    private val itemSize: Int,
    private val onClick: View.OnClickListener
) : RecyclerView.Adapter<QuestionResultAdapter.ResultVH>() {

    class ResultVH(val resultView: QuestionResultView) : RecyclerView.ViewHolder(resultView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ResultVH(QuestionResultView(parent.context, null, itemSize))

    override fun onBindViewHolder(holder: ResultVH, position: Int) {
        /**
         * Cells are numbered from 1: position 0 shows question 1 together with results[0].
         */
        holder.resultView.setResult(position + 1, results[position])
        /**
         * Every cell gets the same listener, so the cells can only be told apart by the number
         * they show, not by a captured position.
         */
        holder.resultView.setOnClickListener(onClick)
    }

    override fun getItemCount() = results.size
}
