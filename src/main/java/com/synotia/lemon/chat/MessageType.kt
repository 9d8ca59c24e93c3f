/*
 * Maps integer message type codes to enum constants; fromInt returns null for unknown codes.
 */
package com.synotia.lemon.chat

enum class MessageType(val value: Int) {
    FROM_ME(1),
    FROM_OTHER(2),
    DELIMITER(3),
    PHOTO_FROM_ME(4),
    PHOTO_FROM_OTHER(5);


    companion object {
        private val map = values().associateBy(MessageType::value)
        fun fromInt(type: Int) = map[type]
    }
}
