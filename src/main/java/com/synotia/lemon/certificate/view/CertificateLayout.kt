/*
 * Keeps the measured width and forces the height to a fixed fraction of it: 127/200 on tablets and
 * 149/200 on other devices.
 */
package com.synotia.lemon.certificate.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.synotia.lemon.util.isTablet

class CertificateLayout(context: Context, attributeSet: AttributeSet?) : RelativeLayout(context, attributeSet) {
    companion object {
        val CERTIFICATE_WIDTH_HEIGHT_RELATION = if (isTablet()) 127 / 200.0 else 149 / 200.0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val parentWidth = measuredWidth
        // E.g. 400 px wide on a phone: 400 * 0.745 = 298 px high.
        val newHeight = (parentWidth * CERTIFICATE_WIDTH_HEIGHT_RELATION).toInt()
        setMeasuredDimension(measuredWidth, newHeight)
    }
}
