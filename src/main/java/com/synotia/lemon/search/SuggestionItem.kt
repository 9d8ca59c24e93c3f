package com.synotia.lemon.search

/**
 * One search hit: a content (with the course it is in as courseName) or a course; isLocked when a
 * forced-order course has not reached it yet; referenceId the seminar a seminar reference opens.
 */
data class SuggestionItem(
    val contentId: Int,
    val title: String?,
    val content: String?,
    val courseName: String?,
    val isCourse: Boolean,
    val isLocked: Boolean,
    val referenceId: Int?,
    val thumbUrl: String? = null
) {
    /** The course a content is in, else its info line. */
    val subHeader: String?
        get() = courseName ?: content
}
