/*
 * Holds the four text views of one booking row, looked up once when the holder is created so that
 * binding does not search the view tree again.
 */
package com.synotia.lemon.profile.credit.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R

/**
 * One booking in a points category: title, subtitle, points and date.
 */
class BookingEntryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val entryTitle: TextView = itemView.findViewById(R.id.entry_title)
    val entrySubTitle: TextView = itemView.findViewById(R.id.entry_sub_title)
    val entryPoints: TextView = itemView.findViewById(R.id.entry_points)
    val entryDate: TextView = itemView.findViewById(R.id.entry_date)
}
