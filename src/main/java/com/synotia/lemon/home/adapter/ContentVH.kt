package com.synotia.lemon.home.adapter

import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.view.AssetView

/** One tile of a category row or grid. */
class ContentVH(val assetFrame: AssetView) : RecyclerView.ViewHolder(assetFrame)
