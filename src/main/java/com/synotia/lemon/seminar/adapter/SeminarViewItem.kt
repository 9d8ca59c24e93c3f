/*
 * A plain holder for one grid tile; the constructor's title1, title2 and image_url are only copied
 * into title, description and imageUrl.
 */
package com.synotia.lemon.seminar.adapter

/**
 * One tile of a seminar grid: a folder (no seminarId) or a seminar. title1/title2 become the
 * tile's title and description.
 */
class SeminarViewItem(
    val seminarId: Int? = null,
    title1: String?,
    title2: String?,
    image_url: String?,
    val isMandatory: Boolean = false,
    val isWebinar: Boolean = false,
    onItemClick: () -> Unit
) {
    val title: String? = title1
    val description: String? = title2
    val imageUrl: String? = image_url
    val onClick: () -> Unit = onItemClick
}
