@file:JvmName("AssetViewKt")

package com.synotia.lemon.view

import com.synotia.lemon.R
import com.synotia.lemon.network.model.ContentType

/**
 * Returns 0 for types that have no mini icon, null included. Callers treat 0 as "no icon". The
 * exhaustive when forces a branch here for each new ContentType.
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
