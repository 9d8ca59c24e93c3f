package com.synotia.lemon.generic

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.BaseAdapter
import android.widget.GridView

/**
 * A GridView that takes the height of all its rows, so it can sit inside a ScrollView.
 */
class GenericGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GridView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The largest size the spec can carry, so every row is measured and laid out.
        val expandSpec = View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }

    /**
     * Redraws the cells from the adapter's current data and measures the grid again.
     */
    fun updateContent() {
        (adapter as? BaseAdapter)?.notifyDataSetChanged()
        requestLayout()
    }
}
