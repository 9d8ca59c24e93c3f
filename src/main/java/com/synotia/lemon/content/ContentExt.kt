/*
 * Display helpers for content: an icon and a label resource id per content type, a missing-URL
 * check, and a total file size over asset lists. Types without an icon give null, while types
 * without a label give -1, so callers must check the two differently.
 */
package com.synotia.lemon.content

import com.synotia.lemon.R
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content

/**
 * UNKNOWN, MODEL_3D, TEXT, TEST and NO_CONTENT have no icon and yield null.
 */
internal val ContentType.iconDrawable: Int?
    get() = when (this) {
        ContentType.UNKNOWN -> null
        ContentType.VIDEO -> R.drawable.content_icon_video
        ContentType.PDF -> R.drawable.content_icon_pdf
        ContentType.WBT -> R.drawable.content_icon_html
        ContentType.MODEL_3D -> null
        ContentType.LINK -> R.drawable.content_icon_website
        ContentType.AUDIO -> R.drawable.content_icon_audio
        ContentType.TEXT -> null
        ContentType.DOWNLOAD -> R.drawable.content_icon_download_mini
        ContentType.FEEDBACK -> R.drawable.content_icon_feedback
        ContentType.SEMINAR_REFERENCE -> R.drawable.content_icon_seminar_reference
        ContentType.TEST -> null
        ContentType.NO_CONTENT -> null
    }

/**
 * A blank URL such as " " counts as missing, just like null.
 */
internal fun Content.isMissingContent() = contentUrl.isNullOrBlank()

internal val List<Asset>.totalFileSize: Long
    get() = fold(0L) { total, next -> total + (next.fileSize ?: 0) }

/**
 * The name of the type as the spec table shows it; -1 for types without one.
 */
fun ContentType.toStringResource(): Int = when (this) {
    ContentType.PDF -> R.string.content_type_pdf
    ContentType.VIDEO -> R.string.content_type_video
    ContentType.AUDIO -> R.string.content_type_audio
    ContentType.WBT -> R.string.content_type_wbt
    ContentType.LINK -> R.string.content_type_link
    ContentType.TEST -> R.string.content_type_test
    ContentType.FEEDBACK -> R.string.content_type_feedback
    ContentType.DOWNLOAD -> R.string.content_type_download
    ContentType.SEMINAR_REFERENCE -> R.string.content_type_seminar_reference
    ContentType.TEXT -> R.string.content_type_text
    ContentType.MODEL_3D -> R.string.content_type_model_3d
    ContentType.UNKNOWN, ContentType.NO_CONTENT -> -1
}
