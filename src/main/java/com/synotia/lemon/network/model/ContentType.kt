/*
 * Maps the server's Int codes to named kinds. fromInt searches values() linearly, so any code not
 * listed, such as 12 or any value between 12 and 98, becomes UNKNOWN.
 */
package com.synotia.lemon.network.model

/**
 * Kind of a content. The code is the server's number for it, the same one
 * json/ContentTypeDeserializer reads and writes.
 */
enum class ContentType(val code: Int) {
    UNKNOWN(0),
    PDF(1),
    VIDEO(2),
    AUDIO(3),
    WBT(4),
    TEXT(5),
    LINK(6),
    MODEL_3D(7),
    TEST(8),
    FEEDBACK(9),
    DOWNLOAD(10),
    SEMINAR_REFERENCE(11),
    NO_CONTENT(99);

    companion object {
        /** A code the app does not know gives UNKNOWN. */
        fun fromInt(code: Int): ContentType = values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}
