/*
 * Shows search suggestions in a RecyclerView. Each row is inflated from search_suggest_item and
 * bound from items by position, filling the thumbnail, title and subheader. A tap reports the
 * row's content id, course flag, lock state and reference id through onAssetClicked.
 */
package com.synotia.lemon.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.images.GlideApp

class SuggestionAdapter(private val context: Context, private val onAssetClicked:(contentId: Int, isCourse: Boolean, contentLocked: Boolean, referenceId: Int?) -> Unit): RecyclerView.Adapter<SuggestionViewHolder>() {

    /**
     * Read by getItemCount and onBindViewHolder. Assigning a new list does not notify the adapter
     * by itself, so the caller refreshes the view.
     */
    var items: List<SuggestionItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        val suggestItem = LayoutInflater.from(context)
            .inflate(R.layout.search_suggest_item, parent, false)
        return SuggestionViewHolder(suggestItem)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(vh: SuggestionViewHolder, position: Int) {
        val item = items[position]

        // The overlay is set in both branches because holders are recycled, so a locked row's
        // overlay must not stay on an unlocked one.
        if (!item.isLocked) {
            vh.overlay.visibility = View.INVISIBLE
        } else {
            vh.overlay.visibility = View.VISIBLE
        }

        // The listener is replaced on every bind, so a recycled row reports the item it now shows.
        vh.itemView.setOnClickListener {
            onAssetClicked(item.contentId, item.isCourse, item.isLocked, item.referenceId)
        }

        // Loading into the view replaces any earlier Glide request on that recycled ImageView.
        GlideApp.with(vh.imageView)
            .load(item.thumbUrl)
            .centerCrop()
            .into(vh.imageView)

        vh.title.text = item.title
        vh.subHeader.text = item.subHeader
    }



}
