/*
 * ContentStatusProvider picks one state per tile: COURSE_MULTIPLE for every course, and the others
 * for assets only.
 */
package com.synotia.lemon.content

/**
 * State of a content tile as view/AssetView draws it (a circle and a text layer per state; NONE
 * draws nothing).
 */
enum class ContentStatus {
    NEW,
    NEWER_ON_SERVER,
    HAS_SEEN_NOT_LOADED,
    FILE_NAME_MISSING,
    URL_MISSING,
    COURSE_MULTIPLE,
    NONE
}
