/*
 * Shows each trainer from the fragment's shared list as a row with a name and an optional title.
 * Tapping a row lays a detail card over the fragment's root layout and removes it when the card's
 * close callback runs. The list is kept by reference, so outside changes appear only after the
 * adapter is notified.
 */
package com.synotia.lemon.seminar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.persistence.Trainer
import com.synotia.lemon.seminar.trainer.SeminarTrainerDialogView

class SeminarTrainersAdapter(
        private val trainers: MutableList<Trainer>,
        private val recyclerView: RecyclerView,
        private val fragment: SeminarDetailFragment)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_seminar_trainer, parent, false))

    override fun getItemCount() = trainers.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val trainer = trainers[position]
        val trainerName = "${trainer.firstName} ${trainer.lastName}"
        // A new card is built on every bind, so each row holds its own card, made with the
        // RecyclerView's context.
        val card = SeminarTrainerDialogView(recyclerView.context)

        // Both branches set visibility because holders are recycled, and a row reused from a
        // titled trainer would otherwise keep showing the old title.
        trainer.title?.let {
            val title = holder.itemView.findViewById<TextView>(R.id.seminar_trainer_title)
            title.visibility = View.VISIBLE
            title.text = it
        } ?: run {
            holder.itemView.findViewById<TextView>(R.id.seminar_trainer_title).visibility = View.GONE
        }

        holder.itemView.findViewById<TextView>(R.id.seminar_trainer_name).text = trainerName

        holder.itemView.setOnClickListener {
            // If the fragment has no view, both the add and the later remove silently do nothing.
            fragment.view?.findViewById<FrameLayout>(R.id.root)?.addView(card)
            card.open(trainer) {
                fragment.view?.findViewById<FrameLayout>(R.id.root)?.removeView(card)
            }
        }
    }
}
