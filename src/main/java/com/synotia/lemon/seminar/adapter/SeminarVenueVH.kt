/*
 * Holds the root view of one venue row for a RecyclerView.
 */
package com.synotia.lemon.seminar.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SeminarVenueVH(val root: View) : RecyclerView.ViewHolder(root)
