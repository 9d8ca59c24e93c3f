/*
 * Shows every image as a circle. Each entry point (drawable, resource id or bitmap) is turned into
 * a bitmap and wrapped in a RoundedBitmapDrawable marked circular before it reaches the base
 * ImageView. A null drawable or bitmap is passed on unchanged, which clears the image.
 */
package com.synotia.lemon.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

class CircleImageView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatImageView(context, attrs) {

    override fun setImageDrawable(drawable: Drawable?) {
        drawable?.let { super.setImageDrawable(createRoundedDrawable(drawable2Bitmap(drawable))) }
            ?: super.setImageDrawable(drawable)
    }

    /**
     * A resource that cannot be loaded clears the image instead of throwing here.
     */
    override fun setImageResource(resId: Int) {
        val bmp = resource2Bitmap(resId)
        if (bmp == null) {
            super.setImageDrawable(null)
        } else {
            super.setImageDrawable(createRoundedDrawable(bmp))
        }
    }

    override fun setImageBitmap(bm: Bitmap?) {
        bm?.let { super.setImageDrawable(createRoundedDrawable(it)) }
            ?: super.setImageBitmap(bm)
    }

    private fun createRoundedDrawable(resource: Bitmap): Drawable =
        RoundedBitmapDrawableFactory.create(context.resources, resource).apply {
            isCircular = true
        }

    private fun resource2Bitmap(resId: Int): Bitmap? {
        val drawable = ContextCompat.getDrawable(context, resId)
        return drawable?.let {
            drawable2Bitmap(it)
        }
    }

    private fun drawable2Bitmap(drawable: Drawable): Bitmap {
        // Drawables without a positive intrinsic size are drawn into a 1x1 bitmap.
        val bitmap = if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
        } else {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }

        // A BitmapDrawable's existing bitmap is returned as is rather than redrawn.
        if (
            drawable is BitmapDrawable &&
            drawable.bitmap != null
        ) {
            return drawable.bitmap
        } else {
            val canvas = Canvas(bitmap)
            // The bounds match the canvas, so the drawable fills the whole bitmap.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }
    }
}
