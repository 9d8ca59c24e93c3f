/*
 * Enables the next-content button only when a next id exists and, under forced order, the current
 * content is finished.
 */
package com.synotia.lemon.content

import android.view.View
import android.widget.ImageButton
import com.synotia.lemon.R

internal fun ContentDetailFragment.updateNextButton(view: View, isFinished: Boolean) =
    view.findViewById<ImageButton>(R.id.frgContentNextBtn)
        .apply {
            isEnabled = nextContentId > 0 && (!isForcedOrder || isFinished)
        }
