/*
 * Renders one content tile as a FrameLayout that inflates view_asset in its constructor and is
 * then filled by a call to init with a Content item. init sets the enabled state and a dimming
 * foreground, title, subtitle and thumbnail, and installs the click callback. It then hands off to
 * helpers for the progress bar, content-type icon, status badge and mandatory marker, with flags
 * on ClientConfig deciding which of them appear. The progress fraction comes from
 * getProgressValue, which reads the stored user progress differently per content type. The type
 * icon comes from the top-level iconResourceByContentType, where a zero id means no icon.
 */
package com.synotia.lemon.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.ContentStatus
import com.synotia.lemon.ext.visible
import com.synotia.lemon.generic.ProgressBar
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.R
import kotlin.math.min

class AssetView(
    context: Context,
    private val clientConfig: ClientConfig
) : FrameLayout(context) {

    /**
     * Child views are looked up lazily on first access; they resolve only because the init block
     * has already inflated the layout into this view.
     */
    private val titleTextView by lazy { findViewById<TextView>(R.id.tv_asset_title) }
    private val subtitleTextView by lazy { findViewById<TextView>(R.id.tv_asset_subtitle) }
    private val backgroundImageView by lazy { findViewById<ImageView>(R.id.iv_asset_background) }
    private val progressBar by lazy { findViewById<ProgressBar>(R.id.pb_asset) }
    private val contentTypeImageView by lazy { findViewById<ImageView>(R.id.iv_asset_content_type) }
    private val statusImageView by lazy { findViewById<ImageView>(R.id.iv_asset_status) }
    private val mandatoryIcon by lazy { findViewById<CardView>(R.id.mandatory_icon) }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_asset, this, true)
    }

    /**
     * Relies on the inflated children, so it runs after construction. In progress mode, isFinished
     * yields a full bar and a null userContent hides the bar.
     */
    fun init(asset: Content, isFinished: Boolean, userContent: UserContent?, onAssetClicked: (Content) -> Unit) {

        isEnabled = !asset.disabled

        if (asset.disabled) {
            val drawable = ColorDrawable(ContextCompat.getColor(context, R.color.kUsedGlobalBackgroundColor))
            // 153 of 255 is 60% opacity, so disabled tiles are covered by a partly transparent
            // layer of the background colour.
            drawable.alpha = 153
            foreground = drawable
        } else {
            foreground = null
        }

        titleTextView.text = asset.contentTitle
        subtitleTextView.text = asset.contentInfo

        GlideApp.with(context)
            .load(asset.thumbnailUrl)
            .centerCrop()
            .into(backgroundImageView)

        setupProgressBar(asset, isFinished, userContent)

        setOnClickListener {
            onAssetClicked(asset)
        }

        updateContentType(asset)
        updateContentStatus(asset)

        updateMandatoryIcon(asset)
    }

    private fun setupProgressBar(asset: Content, isFinished: Boolean, userContent: UserContent?) {

        with(progressBar) {
            // Each colour keeps its RGB from the resource and gets a fixed alpha: 0xcc (204, about
            // 80%) for the bar and 0x66 (102, 40%) for the track.
            val barColor = 0xcc000000.toInt() or (ContextCompat.getColor(context, R.color.kUsedKachelLineColor) and 0x00ffffff)
            val backColor = 0x66000000 or (ContextCompat.getColor(context, R.color.kUsedKachelLineBackColor) and 0x00ffffff)
            setColors(barColor, backColor)
        }

        if(clientConfig.hasCourseShowProgress) {
            if (userContent != null) {
                val progressValue = getProgressValue(asset, isFinished, userContent)
                // A fraction of exactly 0.0 also covers a missing progress or a missing duration,
                // and it hides the bar instead of showing it empty.
                val hideProgress = progressValue == 0.0

                with(progressBar) {
                    if (hideProgress.not()) {
                        // Example: 0.456 becomes 45, so the bar is drawn on a 0 to 100 scale with
                        // truncation.
                        val intProgress = (progressValue * 100).toInt()
                        setProgress(intProgress, 100)
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
            } else {
                progressBar.visibility = View.GONE
            }
        } else if(clientConfig.hasCourseMarkerBar) {
            with(progressBar) {
                if(asset.isCourse) {
                    // In marker mode the bar does not measure progress: courses get a full 1-of-1
                    // bar, and everything else gets none.
                    setProgress(1, 1)
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
        } else {
            progressBar.visibility = View.GONE
        }
    }

    /**
     * Returns a fraction clamped to at most 1.0; isFinished wins over any stored value, and a null
     * progress yields 0.0.
     */
    private fun getProgressValue(asset: Content, isFinished: Boolean, userContent: UserContent): Double {
        if (isFinished) {
            return 1.0
        }
        userContent.progress?.let { progress ->
            val contentDuration = (asset as? Asset)?.fileDuration?.toDoubleOrNull()
            // Courses take progress directly as a fraction. This check comes before the type
            // switch, so a course of any content type uses this rule.
            if (asset.isCourse) {
                return min(progress.toDouble(), 1.0)
            }
            when (asset.contentType) {
                ContentType.PDF -> {

                    // Without a parsable duration the result is 0.0, which setupProgressBar treats
                    // as no progress.
                    val value = if (contentDuration != null) {
                        progress.toDouble() / (contentDuration.toDouble())
                    } else {
                        0.0
                    }
                    return min(
                        value, 1.0
                    )
                }

                ContentType.VIDEO, ContentType.AUDIO -> {
                    val value = if (contentDuration != null) {
                        progress.toDouble() / (contentDuration.toDouble())
                    } else {
                        0.0
                    }

                    val valueMin = min(
                        value, 1.0
                    )

                    // Near-complete playback counts as done: progress 98 over duration 100 gives
                    // 0.98, which is above 0.97, so 1.0 is returned.
                    return if (valueMin > 0.97f) { // tolerance
                        1.0
                    } else {
                        valueMin
                    }
                }

                ContentType.LINK -> {
                    return min(
                        progress.toDouble(), 1.0
                    )
                }

                // Progress is divided by 100, so a stored 100 maps to a full bar.
                ContentType.WBT -> {
                    return min(
                        (progress / 100).toDouble(), 1.0
                    )
                }


                else -> {
                    // Other types, such as TEXT or TEST, show no progress.
                    return 0.0
                }
            }
        }
        return 0.0
    }

    private fun updateContentType(asset: Content) {

        // When the config hides type icons, nothing else is set up for this view.
        if(clientConfig.hasHideContentTypeIcon) {
            with(contentTypeImageView) {
                visible(false)
            }
            return
        }

        if (asset.isCourse) {
            with(contentTypeImageView) {
                setImageResource(R.drawable.content_icon_course_mini)
                visible(true)

                imageTintList = ContextCompat.getColorStateList(context, R.color.kUsedContentTypeTintColor)
            }
        } else {
            val imageResourceId = iconResourceByContentType(asset.contentType)
            // A zero id from iconResourceByContentType means the type has no mini icon.
            if (imageResourceId > 0) {
                with(contentTypeImageView) {
                    visible(true)
                    imageTintList = ContextCompat.getColorStateList(context, R.color.kUsedContentTypeTintColor)
                }
                contentTypeImageView.setImageResource(imageResourceId)

            } else {
                with(contentTypeImageView) {
                    visible(false, View.INVISIBLE)
                }
            }
        }
    }

    private fun updateContentStatus(asset: Content) {
        val contentStatus = asset.contentStatus

        // If the flag is off or contentStatus is null, statusImageView keeps whatever visibility
        // it already had.
        if(clientConfig.hasAssetShowNewIcon) {
            if (contentStatus != null) {
                statusImageView.visibility = View.VISIBLE

                val statusImageCircleLayer = getStatusImageCircleLayer(contentStatus)
                val statusImageTextLayer = getStatusImageTextLayer(contentStatus)

                // Both layers are null only for NONE, so NONE hides the badge; otherwise the
                // circle sits under the tinted text bubble.
                if (statusImageCircleLayer != null && statusImageTextLayer != null) {
                    val layerDrawable = LayerDrawable(arrayOf(statusImageCircleLayer, statusImageTextLayer))
                    statusImageView.setImageDrawable(layerDrawable)
                } else {
                    statusImageView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Green backs the new, updated, seen-not-loaded and multiple states; red backs the two missing
     * states; NONE has no circle.
     */
    private fun getStatusImageCircleLayer(contentStatus: ContentStatus): Drawable? = when (contentStatus) {
        ContentStatus.NEW -> {
            ResourcesCompat.getDrawable(resources, R.drawable.circle_green, null)
        }
        ContentStatus.NEWER_ON_SERVER -> {
            ResourcesCompat.getDrawable(resources, R.drawable.circle_green, null)
        }
        ContentStatus.HAS_SEEN_NOT_LOADED -> {
            ResourcesCompat.getDrawable(resources, R.drawable.circle_green, null)
        }
        ContentStatus.FILE_NAME_MISSING -> {
            ResourcesCompat.getDrawable(resources, R.drawable.circle_red, null)
        }
        ContentStatus.URL_MISSING -> {
            ResourcesCompat.getDrawable(resources, R.drawable.circle_red, null)
        }
        ContentStatus.COURSE_MULTIPLE -> {
            ResourcesCompat.getDrawable(resources, R.drawable.circle_green, null)
        }
        ContentStatus.NONE -> null
    }

    private fun getStatusImageTextLayer(contentStatus: ContentStatus): Drawable? =
        when (contentStatus) {
            ContentStatus.NEW -> {
                ResourcesCompat.getDrawable(resources, R.drawable.bubble_new, null)
            }
            ContentStatus.NEWER_ON_SERVER -> {
                ResourcesCompat.getDrawable(resources, R.drawable.bubble_update, null)
            }
            ContentStatus.HAS_SEEN_NOT_LOADED -> {
                ResourcesCompat.getDrawable(resources, R.drawable.bubble_cloud, null)
            }
            ContentStatus.FILE_NAME_MISSING -> {
                ResourcesCompat.getDrawable(resources, R.drawable.bubble_content_missing, null)
            }
            ContentStatus.URL_MISSING -> {
                ResourcesCompat.getDrawable(resources, R.drawable.bubble_content_missing, null)
            }
            ContentStatus.COURSE_MULTIPLE -> {
                ResourcesCompat.getDrawable(resources, R.drawable.bubble_multiple, null)
            }
            ContentStatus.NONE -> null
        }?.apply {
            setTint(ContextCompat.getColor(context, R.color.kUsedContentInfoIconTintColor))
        }

    private fun updateMandatoryIcon(asset: Content) {
        with(mandatoryIcon) {
            visibility = if (asset.isMandatory) View.VISIBLE else View.GONE
        }
    }
}

/**
 * Returns 0 for null and for types without a mini icon; callers treat a positive id as an icon to
 * show.
 */
fun iconResourceByContentType(contentType: ContentType?): Int {
    return when (contentType) {
        ContentType.UNKNOWN -> 0
        ContentType.TEXT -> 0
        ContentType.PDF -> R.drawable.content_icon_pdf_mini
        ContentType.WBT -> R.drawable.content_icon_html_mini
        ContentType.LINK -> R.drawable.content_icon_website_mini
        ContentType.VIDEO -> R.drawable.content_icon_video_mini
        ContentType.AUDIO -> R.drawable.content_icon_audio_mini
        ContentType.TEST -> R.drawable.content_icon_test_mini
        ContentType.FEEDBACK -> R.drawable.content_icon_feedback_mini
        ContentType.DOWNLOAD -> R.drawable.content_icon_download_mini
        ContentType.SEMINAR_REFERENCE -> R.drawable.content_icon_seminar_reference
        ContentType.MODEL_3D -> 0
        ContentType.NO_CONTENT -> 0
        null -> 0
    }
}
