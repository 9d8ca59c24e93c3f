/*
 * Binds a fixed list of downloaded assets to rows with a thumbnail, a content-type label, a file
 * size and a title line, and reports row taps through onAssetClicked. Holders are made by
 * inflating the row and setting the thumbnail corner radius once. ManageAssetsVH keeps the view
 * references that onBindViewHolder fills for each asset.
 */
package com.synotia.lemon.profile

import com.synotia.lemon.content.toStringResource
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.ext.visible
import com.synotia.lemon.generic.Simple
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.view.RoundedCornerImageView

class ManageAssetsAdapter(
    private val downloadedAssets: List<Asset>,
    private val onAssetClicked: (Asset) -> Unit
) : RecyclerView.Adapter<ManageAssetsVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManageAssetsVH {
        // Resolved to pixels once per created holder, not on every bind.
        val cornerSize = parent.context.resources.getDimension(R.dimen.cornerRadiusFrame)
        return ManageAssetsVH(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.profile_manage_content_view, parent, false)
                .apply {
                    findViewById<RoundedCornerImageView>(R.id.thumbnail).apply { cornerRadiusPx = cornerSize }
                }
        )
    }

    override fun getItemCount(): Int = downloadedAssets.size

    override fun onBindViewHolder(holder: ManageAssetsVH, position: Int) {
        val asset = downloadedAssets[position]
        GlideApp
            .with(holder.thumbnailImage)
            .load(asset.thumbnailUrl)
            .centerCrop()
            .into(holder.thumbnailImage)

        // -1 means the content type has no label; INVISIBLE instead of GONE keeps the label's
        // space in the layout.
        asset.contentType.toStringResource().let { stringResId ->
            if (stringResId != -1) {
                holder.fileTypeText.text = holder.itemView.context.getString(stringResId)
                holder.fileTypeText.visible(true)
            } else {
                holder.fileTypeText.visible(false, View.INVISIBLE)
            }
        }

        // The text is set only when a size exists, but visibility is set on every bind, so a
        // recycled row never shows an earlier asset's size.
        asset.fileSize?.toLong()?.let { fileSize -> holder.fileSizeText.text = Simple.formatBytes(fileSize) }
        holder.fileSizeText.visible(asset.fileSize != null)
        // For example, title "Intro" and info "PDF" give "Intro | PDF".
        holder.descriptionText.text = "${asset.contentTitle} | ${asset.contentInfo}"
        // The listener is replaced on each bind, so a recycled row reports the asset it currently
        // shows.
        holder.itemView.findViewById<View>(R.id.selectable_background).setOnClickListener { onAssetClicked(asset) }
    }
}
