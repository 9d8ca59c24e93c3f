/*
 * A bare view holder that keeps only the row view of one seminar material.
 */
package com.synotia.lemon.seminar.material

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SeminarMaterialVH(view: View) : RecyclerView.ViewHolder(view)
