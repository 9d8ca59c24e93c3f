package com.synotia.lemon.navigation

/**
 * Tags are compared by string equality in NavigationInterceptor, so each value must stay unique;
 * renaming one changes which toolbar and bottom bar rules apply.
 */
const val TAG_NEWS = "TAG_NEWS"
const val TAG_SEMINAR: String = "TAG_SEMINAR"
const val TAG_CERTIFICATES: String = "TAG_CERTIFICATES"
const val TAG_CHAT: String = "TAG_CHAT"
const val TAG_CHAT_MESSAGES: String = "TAG_CHAT_MESSAGES"
const val TAG_FORUM: String = "TAG_FORUM"
const val TAG_PROFILE: String = "TAG_PROFILE"
const val TAG_NEWS_DETAIL: String = "TAG_NEWS_DETAIL"
const val TAG_SEMINAR_DETAIL: String = "TAG_SEMINAR_DETAIL"
const val TAG_CONTENT_DETAIL: String = "TAG_CONTENT_DETAIL"
const val TAG_PNG_VIEW: String = "TAG_PNG_VIEW"
const val TAG_PDF_VIEW: String = "TAG_PDF_VIEW"
const val TAG_COURSE: String = "TAG_COURSE"
const val TAG_LEGAL: String = "TAG_LEGAL"
const val TAG_POINTS_OVERVIEW: String = "TAG_POINTS_OVERVIEW"
const val TAG_HOME: String = "TAG_HOME"
const val TAG_SUPPORT: String = "TAG_SUPPORT"
const val TAG_CATEGORY: String = "TAG_CATEGORY"
const val TAG_WEB_FRAGMENT: String = "TAG_WEB_FRAGMENT"

const val TAG_SEMINAR_FOLDER: String = "TAG_SEMINAR_FOLDER"

const val TAG_MANAGE_CONTENT: String = "TAG_MANAGE_CONTENT"

const val TAG_MANAGE_DOWNLOADED_CONTENT = "TAG_MANAGE_DOWNLOADED_CONTENT"

/**
 * Request code for test content; it must not collide with other request codes handled by the same
 * receiver.
 */
const val REQUEST_CODE_CONTENT_TYPE_TEST: Int = 9753
