package com.synotia.lemon.chat

import com.sendbird.android.GroupChannel
import org.threeten.bp.LocalDateTime

/**
 * One row of the chat list: a group channel seen from the signed-in user. userIds are the chat ids
 * of the other members; isDirty marks a chat with members not yet in the local user cache.
 */
data class ActiveChat(
    val channel: GroupChannel,
    val userIds: List<String>,
    val chatId: String,
    val chatName: String,
    val userAvatarUrl: String,
    val activeDate: LocalDateTime?,
    val message: String?,
    val unreadMessageCount: Int,
    val isDirty: Boolean
) {
    /** More than one other member makes a group chat. */
    val isGroupChat: Boolean
        get() = userIds.size > 1
}
