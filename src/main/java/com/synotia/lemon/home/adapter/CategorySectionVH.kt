package com.synotia.lemon.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** One category row of the home overview (layout rv_item_category_section). */
class CategorySectionVH(val view: View) : RecyclerView.ViewHolder(view)
