package com.synotia.lemon.generic

import android.content.Context
import android.util.AttributeSet
import android.widget.BaseAdapter
import android.widget.GridView

/**
 * A grid that sits inside a scroll view: it takes the height of all its rows instead of scrolling
 * itself.
 */
class GenericGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GridView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val expandedHeightSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandedHeightSpec)
    }

    /** Redraws the cells from the adapter's current data. */
    fun updateContent() {
        (adapter as? BaseAdapter)?.notifyDataSetChanged()
        requestLayout()
    }
}
