/*
 * Holds one suggestion row's views, looked up once by id when the holder is created, so
 * SuggestionAdapter can rebind recycled rows without searching again.
 */
package com.synotia.lemon.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R

class SuggestionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val overlay: View = itemView.findViewById(R.id.active_overlay)
        val imageView: ImageView = itemView.findViewById(R.id.thumb)
        val title: TextView = itemView.findViewById(R.id.content_title)
        val subHeader: TextView = itemView.findViewById(R.id.subHeader)
}
