/*
 * Chat rows in which everything except showSender is fixed when the row is built.
 */
package com.synotia.lemon.chat

import com.sendbird.android.User
import org.threeten.bp.LocalDateTime

/**
 * One row of a chat: a text or photo message, or a date delimiter. showSender is set for group
 * chats when the sender changes.
 */
data class Message(
    val id: Long,
    val sender: User,
    val senderDisplay: String,
    val type: MessageType,
    val message: String,
    val url: String?,
    val createdAt: LocalDateTime
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it, and a
     * copied message starts at false again.
     */
    var showSender: Boolean = false

    val isFromOther: Boolean
        get() = type == MessageType.FROM_OTHER || type == MessageType.PHOTO_FROM_OTHER
}
