/*
 * Finds the row's views once at creation, so ManageAssetsAdapter can bind each asset without
 * repeated lookups.
 */
package com.synotia.lemon.profile

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.view.RoundedCornerImageView

class ManageAssetsVH(rootView: View) : RecyclerView.ViewHolder(rootView) {
    val descriptionText: TextView = rootView.findViewById(R.id.content_description)
    val fileTypeText: TextView = rootView.findViewById(R.id.fileType)
    val fileSizeText: TextView = rootView.findViewById(R.id.fileSize)
    /**
     * Looked up as RoundedCornerImageView but exposed as a plain ImageView, which is all Glide
     * needs as a target.
     */
    val thumbnailImage: ImageView = rootView.findViewById<RoundedCornerImageView>(R.id.thumbnail)
}
