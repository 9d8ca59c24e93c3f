/*
 * Binds a list of Content items to fixed-width AssetView tiles, looking up user progress by
 * content id and a finished flag from a set of ids. The caller fills the three data properties
 * after construction and then calls notifyDataSetChanged.
 */
package com.synotia.lemon.home.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.view.AssetView

class ContentAdapter(
    val categoryId: Int,
    private val clientConfig: ClientConfig,
    private val singleAssetWidth: Int,
    private val usedInGrid: Boolean = false,
    private val onAssetClicked: (assetId: Content) -> Unit
) : RecyclerView.Adapter<ContentVH>() {
    /**
     * While null, the item count is zero; onBindViewHolder throws if it is still null.
     */
    var assets: List<Content>? = null
    var userContents: Map<Int, UserContent>? = null
    var finishedIds: Set<Int>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentVH {
        return ContentVH(
            AssetView(
                parent.context,
                clientConfig
            )
        )
    }

    override fun getItemCount(): Int = assets?.size ?: 0

    override fun onBindViewHolder(holder: ContentVH, position: Int) {
        val content = assets?.get(position) ?: throw IllegalStateException("Assets must be set!")
        val userContent = userContents?.get(content.id)
        val finished = finishedIds?.contains(content.id) ?: false

        holder.assetFrame.init(content, finished, userContent, onAssetClicked)
        val params = RecyclerView.LayoutParams(singleAssetWidth, RecyclerView.LayoutParams.WRAP_CONTENT)
        val margin = holder.assetFrame.context.resources.getDimension(R.dimen.assetCategoryStartEndMargin).toInt()

        // In a grid every tile gets start, end and bottom margins. In a horizontal row each tile
        // gets only a start margin, so gaps are not doubled, and the last tile also gets an end
        // margin (with 5 assets, position 4).
        if (usedInGrid) {
            params.bottomMargin = margin
            params.marginStart = margin
            params.marginEnd = margin
        } else if (assets?.size == position + 1) {
            params.marginStart = margin
            params.marginEnd = margin
        } else {
            params.marginStart = margin
        }

        holder.assetFrame.layoutParams = params
    }
}
