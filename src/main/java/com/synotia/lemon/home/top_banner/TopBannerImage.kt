/*
 * Compound view for one banner. It shows a title, a subtitle and an image that Glide loads and
 * center-crops. A tap on the content box passes the stored asset id, course flag and reference id
 * to onAssetClicked. Before setData runs, a tap reports -1, false and null.
 */
package com.synotia.lemon.home.top_banner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.synotia.lemon.R
import com.synotia.lemon.images.GlideApp

class TopBannerImage @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : ConstraintLayout(context, attributeSet) {

    /**
     * While this is null, taps are ignored.
     */
    var onAssetClicked: ((assetId: Int, isCourse: Boolean, referenceId: Int?) -> Unit)? = null

    private var assetId: Int = -1
    private var isCourse = false

    private var referenceId: Int? = null

    init {
        // Passing this view as the root attaches the inflated children directly to this layout.
        LayoutInflater.from(context).inflate(R.layout.view_top_banner_image, this)
        this.findViewById<LinearLayout>(R.id.contentBox).setOnClickListener {
            onAssetClicked?.invoke(assetId, isCourse, referenceId)
        }
    }

    fun setData(
        assetId: Int,
        title: String,
        subtitle: String,
        imageUrl: String,
        isCourse: Boolean,
        referenceId: Int?
    ) {
        this.assetId = assetId
        this.isCourse = isCourse
        this.referenceId = referenceId

        this.findViewById<TextView>(R.id.content_title).text = title
        this.findViewById<TextView>(R.id.content).text = subtitle

        GlideApp.with(this)
                .load(imageUrl)
                .centerCrop()
                .into(this.findViewById<ImageView>(R.id.imageView))
    }
}
