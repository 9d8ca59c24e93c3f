/*
 * Gives every list item, the last one included, the same bottom gap. RecyclerView passes in a
 * zeroed rect, so the other sides stay 0.
 */
package com.synotia.lemon.certificate

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R

/** The space of the certificate lists between cells, below each one. */
class VerticalSpaceItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Read once, rounded to whole pixels.
     */
    private val mmSpace = context.resources.getDimensionPixelSize(R.dimen.spacingCertificateList)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = mmSpace
    }
}
