/*
 * Fills a table of content type, length, file size and download state inside a layout it inflates
 * into itself. setData sends each non-null value to a private setter that formats it into the
 * matching view; a null value leaves that row unchanged, except the size, which then shows a dash.
 * The label texts and the state row can be overridden later with the two setCustom methods. Views
 * are looked up lazily, on first use after inflation.
 */
package com.synotia.lemon.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.synotia.lemon.R
import com.synotia.lemon.content.toStringResource
import com.synotia.lemon.ext.visible
import com.synotia.lemon.generic.Simple
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.util.isTablet
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class ContentSpecTableView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_content_spec_table, this, true)
    }

    private val contentTypeLabelTextView by lazy { findViewById<TextView>(R.id.tv_content_type_label) }
    private val contentTypeTextView by lazy { findViewById<TextView>(R.id.tv_content_spec_table_content) }
    private val contentLengthLabelTextView by lazy { findViewById<TextView>(R.id.tv_content_length_label) }
    private val contentLengthTextView by lazy { findViewById<TextView>(R.id.tv_content_spec_table_length) }
    private val contentSizeLabelTextView by lazy { findViewById<TextView>(R.id.tv_content_size_label) }
    private val contentSizeTextView by lazy { findViewById<TextView>(R.id.tv_content_spec_table_size) }
    private val contentStateImageView by lazy { findViewById<ImageView>(R.id.iv_content_spec_table_state) }
    private val contentStateLabelTextView by lazy { findViewById<TextView>(R.id.tv_content_status_label) }
    private val contentStateTextView by lazy { findViewById<TextView>(R.id.tv_content_spec_table_status) }

    fun setData(contentType: ContentType?, duration: String?, fileSize: Int?, isDownloaded: Boolean?) {
        // Type and length are set together because the length format depends on the type; with a
        // null type both rows keep their current text.
        contentType?.let {
            setContentType(it)
            setLength(duration, it)
        }
        setFileSize(fileSize)
        isDownloaded?.let { setDownloadStatus(it) }
    }

    fun setCustomLabelText(
            typeLabelText: String? = null,
            lengthLabelText: String? = null,
            sizeLabelText: String? = null,
            stateLabelText: String? = null) {
        typeLabelText?.let { contentTypeLabelTextView.text = it }
        lengthLabelText?.let { contentLengthLabelTextView.text = it }
        sizeLabelText?.let { contentSizeLabelTextView.text = it }
        stateLabelText?.let { contentStateLabelTextView.text = it }
    }

    /**
     * Puts free text in the state row and passes View.GONE as the hidden state for the icon when
     * showStateImageView is false.
     */
    fun setCustomStateText(
            stateText: String,
            showStateImageView: Boolean) {
        contentStateTextView.visible(true)
        contentStateTextView.text = stateText
        contentStateImageView.visible(showStateImageView, View.GONE)

        // On tablets, when the icon is hidden, the status container's start margin is set to 0.
        if (!showStateImageView && isTablet()) {
            removeStatusContainerStartMargin()
        }
    }

    private fun removeStatusContainerStartMargin() {
        findViewById<LinearLayout>(R.id.content_status_container)?.let {
            // The cast needs the container's parent to be a LinearLayout; assigning layoutParams
            // back triggers a new layout, so the zero margin takes effect.
            val params = it.layoutParams as LinearLayout.LayoutParams
            params.marginStart = 0
            it.layoutParams = params
        }
    }

    private fun setContentType(contentType: ContentType) {
        val typeResId = contentType.toStringResource()
        // A resource id of -1 is treated as no string for this type, and the row is left empty
        // instead of calling getString with it.
        contentTypeTextView.text = if (typeResId == -1) "" else context.getString(typeResId)
    }

    private fun setLength(length: String?, contentType: ContentType) {
        // WBT lengths count minutes and all other types count seconds, so "90" means 1 h 30 min
        // for WBT but 1 min 30 s for VIDEO.
        val unit = when (contentType) {
            ContentType.WBT -> DurationUnit.MINUTES
            else -> DurationUnit.SECONDS
        }
        // A null length counts as 0. A non-numeric string also counts as 0.
        val quantityLength = length?.toIntOrNull() ?: 0
        val durationSeconds = quantityLength.toDuration(unit)
        val (hoursUnit, minutesUnit, secondsUnit) =
                durationSeconds.toComponents { hours, minutes, seconds, _ -> Triple(hours, minutes, seconds) }
        // Builds an h:mm:ss-style string that drops zero parts at the ends: 3725 gives 1:02:05,
        // 3605 gives 1:00:05, 3600 gives 1, and 90 gives 1:30.
        val builder = StringBuilder()
        if (hoursUnit > 0) {
            builder.append(hoursUnit.toString())
            if (minutesUnit > 0 || secondsUnit > 0) { //Add : separator
                builder.append(":")
            }
        }
        if (hoursUnit > 0 && secondsUnit > 0 || minutesUnit > 0) { //Add minutes when non-zero, or as zero between hours and seconds
            if (hoursUnit > 0 && minutesUnit < 10) {
                builder.append("0")
            }
            builder.append(minutesUnit.toString())
            if (secondsUnit > 0) {
                builder.append(":")
            }
        }
        if (secondsUnit > 0) {
            // Seconds get a leading zero only after an hours or minutes part, so 65 s gives 1:05
            // while 5 s stays 5.
            if (secondsUnit < 10 && (hoursUnit > 0 || minutesUnit > 0)) {
                builder.append("0")
            }
            builder.append(secondsUnit.toString())
        }
        // All parts zero leave the builder empty, so the row shows 0 instead of nothing.
        if (builder.isBlank()) {
            builder.append("0")
        }

        // The unit text follows the largest non-zero part: hours if there are any, otherwise
        // minutes for WBT, while AUDIO and VIDEO go on to seconds. PDF ignores the built string
        // and uses the raw number as a plural page count. Any other type shows a dash.
        val formatString = when (contentType) {
            ContentType.WBT -> {
                if (hoursUnit > 0) context.getString(R.string.detail_specs_quantity_duration_hours, builder)
                else context.getString(R.string.detail_specs_quantity_duration_minutes, builder)
            }
            ContentType.PDF -> context.resources.getQuantityString(R.plurals.detail_specs_quantity_page, quantityLength, quantityLength)
            ContentType.AUDIO -> {
                if (hoursUnit > 0) context.getString(R.string.detail_specs_quantity_duration_hours, builder)
                else when {
                    minutesUnit > 0 -> context.getString(R.string.detail_specs_quantity_duration_minutes, builder)
                    else -> context.getString(R.string.detail_specs_quantity_duration_seconds, builder)
                }
            }
            ContentType.VIDEO -> {
                if (hoursUnit > 0) context.getString(R.string.detail_specs_quantity_duration_hours, builder)
                else when {
                    minutesUnit > 0 -> context.getString(R.string.detail_specs_quantity_duration_minutes, builder)
                    else -> context.getString(R.string.detail_specs_quantity_duration_seconds, builder)
                }
            }
            else -> "-"
        }
        contentLengthTextView.text = formatString
    }

    private fun setFileSize(fileSize: Int?) {
        // A known size is widened to Long for the byte formatter.
        val formatString = fileSize?.let { Simple.formatBytes(it.toLong()) } ?: "-"
        contentSizeTextView.text = formatString
    }

    private fun setDownloadStatus(isDownloaded: Boolean) {
        val downloadStatusIcon = if (isDownloaded) R.drawable.content_status_icon_loaded else R.drawable.content_status_icon_not_loaded
        val downloadStatusText = if (isDownloaded) R.string.detail_specs_status_loaded else R.string.detail_specs_status_not_loaded
        contentStateImageView.setImageResource(downloadStatusIcon)
        contentStateTextView.setText(downloadStatusText)
    }
}
