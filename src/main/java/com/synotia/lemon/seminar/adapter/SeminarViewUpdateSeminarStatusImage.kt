/*
 * Shows the status view with the drawable for a positive id. For 0 or below it hides the view
 * without changing its image.
 */
package com.synotia.lemon.seminar.adapter

import android.widget.ImageView
import androidx.core.view.isVisible
import com.synotia.lemon.R

internal fun setSeminarStatusImage(seminarView: SeminarView, imageRes: Int) {
    with(seminarView.findViewById<ImageView>(R.id.iv_asset_status)) {

        if (imageRes > 0) {
            isVisible = true
            setImageResource(imageRes)
        } else {
            isVisible = false
        }
    }
}
