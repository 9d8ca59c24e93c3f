/*
 * Connects the current account to SendBird chat and keeps a shared list of its group channels,
 * which registered ChannelListeners are told about. login connects, registers one channel handler
 * and fetches the channels, and only then runs its callback. After that, the handler updates the
 * list on join and leave events and passes each event on to every listener. The other methods
 * create, invite, leave, send text or image messages and load history; each reports back through a
 * callback and logs failures through onError. Code that reads me must run after a successful
 * login, because me is only set there.
 */
package com.synotia.lemon.chat

import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.user.UserDataProvider
import com.sendbird.android.AdminMessage
import com.sendbird.android.BaseChannel
import com.sendbird.android.BaseMessage
import com.sendbird.android.BaseMessageParams
import com.sendbird.android.FileMessage
import com.sendbird.android.FileMessageParams
import com.sendbird.android.GroupChannel
import com.sendbird.android.SendBird
import com.sendbird.android.User
import com.sendbird.android.UserMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class ChatRepository(
    val userDataProvider: UserDataProvider,
    private val backendConfig: BackendConfig
) {

    /**
     * Set to true only after a successful connect; nothing in this class sets it back to false.
     */
    var available = false
    /**
     * Assigned only in the connect callback; reading it earlier, as fetchAllChannels or any other
     * code does, throws UninitializedPropertyAccessException.
     */
    lateinit var me: User
    /**
     * Replaced with a new list on every change, never mutated, so a list a listener got from
     * updateChannels stays an unchanging snapshot.
     */
    var channels = listOf<GroupChannel>()
    /**
     * Also replaced rather than mutated, so a handler loop already running over the old list is
     * not disturbed by add or remove.
     */
    private var listeners = listOf<ChannelListener>()
    /**
     * Stays true from the start of login until connect fails or the first channel fetch ends.
     */
    var initializing = true

    /**
     * The callback runs only after connect succeeds and the channel fetch finishes. It never runs
     * if connect fails, or if connect reports neither a user nor an error; in that second case
     * initializing also stays true.
     */
    fun login(callback: () -> Unit) {
        initializing = true
        // Both SDK calls below are started one after the other without waiting, so the invitation
        // preference request is not ordered after the connect result.
        GlobalScope.launch(Dispatchers.Main) {
            val userId = getChatId(userDataProvider.getAccountId())

            Timber.d("----- logging in $userId ...")

            SendBird.connect(userId) { user, ex ->
                if (ex != null) {
                    initializing = false
                    onError(ex, "connect")
                    return@connect
                }
                if (user != null) {
                    Timber.d("----- logged in: ${user.userId}")
                    me = user
                    available = true
                    registerChannelHandler()
                    // initializing is cleared inside the fetch callback, which fetchAllChannels
                    // runs on both success and failure.
                    fetchAllChannels {
                        initializing = false
                        callback()
                    }
                }

            }

            // Errors here are only logged and do not affect login or its callback.
            SendBird.setChannelInvitationPreference(true) { ex ->
                if (ex != null) {
                    onError(ex, "invitation")
                }
                Timber.d("----- invitation???")
            }

        }
    }

    /**
     * Sums unread counts over the single page that one next() call returns. A channel counts only
     * if its last message is a user, file or admin message; for example, channels with 3 unread
     * after a user message and 2 unread with no last message give 3. On error, channels is null,
     * so the callback gets 0 along with the error.
     */
    fun getTotalUnreadMessages(callback: (unread: Int, error: Exception?) -> Unit) {

        val query = GroupChannel.createMyGroupChannelListQuery()
        query.next { channels, error ->
            var total = 0
            if (channels != null) {
                for (channel in channels) {
                    if (channel.lastMessage is UserMessage || channel.lastMessage is FileMessage || channel.lastMessage is AdminMessage) {
                        total += channel.unreadMessageCount
                    }
                }
            }
            callback(total, error)
        }
    }

    /**
     * The new listener gets the current list at once, so it does not have to wait for an event.
     * Adding the same listener twice makes it receive each event twice.
     */
    fun addChannelListener(listener: ChannelListener) {
        listeners = listeners.plus(listener)
        listener.updateChannels(channels)
        Timber.d("----- listeners: ${listeners.size}, channels: ${channels.size}")
    }

    /**
     * List.minus removes only the first matching entry, so a listener added twice must be removed
     * twice.
     */
    fun removeChannelListener(listener: ChannelListener) {
        listeners = listeners.minus(listener)
    }

    /**
     * Fire-and-forget: no result or error reaches the caller.
     */
    fun markChannelAsRead(channel: GroupChannel) {
        Timber.d("----- mark as read: $channel")
        channel.markAsRead()
    }

    /**
     * Builds the member list from this account's chat id and the other user's, both in getChatId
     * form, and names the channel altChatName. The callback gets either the channel with a null
     * error, or null with the error.
     */
    fun createChat(
        otherId: Int,
        altChatName: String,
        callback: (channel: GroupChannel?, error: Exception?) -> Unit
    ) {
        Timber.d("----- creating chat, altName: $altChatName")
        GroupChannel.createChannelWithUserIds(
            listOf(getChatId(userDataProvider.getAccountId()), getChatId(otherId)), true,
            altChatName, null, null, null
        ) { channel, ex ->
            if (ex != null) {
                onError(ex, "create channel")
                callback(null, ex)
                return@createChannelWithUserIds
            }
            Timber.d("----- channel created: " + channel.url)
            callback(channel, null)
        }
    }

    /**
     * The caller gets no result; an error is only logged.
     */
    fun inviteToChat(chat: ActiveChat, otherId: Int) {
        Timber.d("----- inviteToChat: $otherId , ${getChatId(otherId)}, chat: ${chat.channel}")
        chat.channel.inviteWithUserIds(listOf(getChatId(otherId))
        ) { ex ->
            Timber.d("----- invited.")
            if (ex != null) {
                onError(ex, "inviteToChat");
            }
        }
    }

    /**
     * Behaves the same as leaveChannel; only the log text differs.
     */
    fun leaveChat(channel: GroupChannel) {
        Timber.d("----- leaving channel ${channel.url}")
        channel.leave { ex ->
            if (ex != null) {
                onError(ex, "leave");
            }
        }
    }

    /**
     * fetchAllChannels uses this to leave channels in which this user is the only member.
     */
    fun leaveChannel(channel: GroupChannel) {
        Timber.d("----- leaving chat $channel")
        channel.leave { ex ->
            if (ex != null) {
                onError(ex, "leave");
            }
        }
    }

    /**
     * Looks the channel up again by chat.chatId before each send, so a failure can come from the
     * lookup or from the send. The callback runs once with either null or the first error.
     */
    fun sendMessage(chat: ActiveChat, message: String, callback: (error: Exception?) -> Unit) {
        Timber.d("----- sending: $message")
        GroupChannel.getChannel(chat.chatId) { channel, ex ->
            if (ex != null) {
                onError(ex, "get channel send");
                callback(ex);
                return@getChannel
            }
            channel.sendUserMessage(message) { userMessage, ex ->
                if (ex != null) {
                    onError(ex, "send message");
                    callback(ex);
                    return@sendUserMessage
                }
                Timber.d("----- message sent.")
                callback(null);
            }
        }
    }

    /**
     * Sends a file message that points to a file already hosted at url; no bytes are uploaded
     * here. The MIME type is always image/jpeg.
     */
    fun sendFileMessage(
        chat: ActiveChat,
        url: String,
        displayFilename: String,
        width: Int,
        height: Int,
        callback: (error: Exception?) -> Unit
    ) {
        Timber.d("----- sending file: $url , filename: $displayFilename")
        GroupChannel.getChannel(chat.chatId) { channel, ex ->
            if (ex != null) {
                onError(ex, "get channel sendFile");
                callback(ex);
                return@getChannel
            }
            // Carries the image size as JSON in the message data; for example, width 640 and
            // height 480 give {"width":640,"height":480}.
            val size = String.format("{\"width\":%d,\"height\":%d}", width, height)
            val params = FileMessageParams().setFileUrl(url).setFileName(displayFilename)
                .setMimeType("image/jpeg")
                .setData(size)
                .setPushNotificationDeliveryOption(BaseMessageParams.PushNotificationDeliveryOption.DEFAULT);
            channel.sendFileMessage(params) { userMessage, ex ->
                if (ex != null) {
                    onError(ex, "send message");
                    callback(ex);
                    return@sendFileMessage
                }
                Timber.d("----- message sent.")
                callback(null);
            }
        }
    }

    /**
     * Loads only the first page of channels and leaves out empty ones. On error, the callback gets
     * an empty list together with the exception.
     */
    fun getChats(callback: (List<GroupChannel>, Exception?) -> Unit) {
        val query = GroupChannel.createMyGroupChannelListQuery()
        query.setIncludeEmpty(false)
        query.next { channels, ex ->
            if (ex != null) {
                onError(ex, "get chats")
                callback(listOf(), ex)

            } else {
                Timber.d("----- getChats: $channels")
                callback(channels, ex)
            }
        }
    }

    /**
     * Loads up to MAX_MESSAGES of the latest messages of the channel named by chat.chatId. Older
     * pages come from getMessagesBefore.
     */
    fun getMessages(chat: ActiveChat, callback: (List<BaseMessage>, Exception?) -> Unit) {
        GroupChannel.getChannel(chat.chatId) { channel, ex ->
            if (ex != null) {
                onError(ex, "get channel messages");
                // Like the load failure below, a failed channel lookup reports an empty list.
                callback(listOf(), ex)
                return@getChannel
            }
            // A new query is made on every call, so each call starts again from the newest
            // messages rather than going on from an earlier page.
            val query = channel.createPreviousMessageListQuery()
            query.load(MAX_MESSAGES, true) { messages, ex1 ->
                if (ex1 != null) {
                    onError(ex1, "get messages");
                    callback(listOf(), ex1)
                    return@load
                }
                Timber.d("----- getMessages")
                for (message in messages) {
                    if (message is UserMessage) {
                        Timber.d("----- message ${message.sender.userId}, ${message.message}")
                    } else if (message is FileMessage) {
                        Timber.d("----- file ${message.sender.userId}, ${message.url}")
                    }
                }
                callback(messages, ex1)
            }
        }
    }

    /**
     * Works like the chatId version but uses a channel the caller already has, which skips the
     * lookup.
     */
    fun getMessages(channel: GroupChannel, callback: (List<BaseMessage>, Exception?) -> Unit) {
        val query = channel.createPreviousMessageListQuery()
        query.load(MAX_MESSAGES, true) { messages, ex ->
            if (ex != null) {
                onError(ex, "get messages");
                callback(listOf(), ex);
                return@load
            }
            Timber.d("----- getMessages")
            for (message in messages) {
                if (message is UserMessage) {
                    Timber.d("----- message ${message.sender.userId}, ${message.message}")
                } else if (message is FileMessage) {
                    Timber.d("----- file ${message.sender.userId}, ${message.url}")
                }
            }
            callback(messages, ex)
        }
    }

    /**
     * Loads up to MAX_MESSAGES messages older than messageId, of all message types. The false
     * argument leaves out the message with that id, so paging back from the oldest message shown
     * does not repeat it.
     */
    fun getMessagesBefore(
        channel: GroupChannel,
        messageId: Long,
        callback: (List<BaseMessage>, Exception?) -> Unit
    ) {
        channel.getPreviousMessagesById(
            messageId,
            false,
            MAX_MESSAGES,
            true,
            BaseChannel.MessageTypeFilter.ALL,
            ""
        ) { messages, ex ->
            if (ex != null) {
                onError(ex, "getMessagesBefore");
                // Failure is reported with an empty list.
                callback(listOf(), ex)
                return@getPreviousMessagesById
            }
            Timber.d("----- getMessagesBefore")
            for (message in messages) {
                if (message is UserMessage) {
                    Timber.d("----- message ${message.sender.userId}, ${message.message}")
                } else if (message is FileMessage) {
                    Timber.d("----- file ${message.sender.userId}, ${message.url}")
                }
            }
            callback(messages, ex)
        }
    }

    /**
     * Reads one page of non-empty channels and replaces channels with the ones that are kept. For
     * example, a channel whose only member is me is left and dropped, while one with me and
     * another user is kept. Listeners are not told about the new list here; they see it only
     * through addChannelListener.
     */
    private fun fetchAllChannels(callback: () -> Unit) {
        val query = GroupChannel.createMyGroupChannelListQuery();
        query.setIncludeEmpty(false)
        query.next { allChannels, ex ->
            if (ex != null) {
                onError(ex, "fetch all channels");
                // The connection stands, so the login ends with the channels kept so far.
                callback()
            } else {
                Timber.d("----- fetchAllChannels")
                var channelsToAdd = listOf<GroupChannel>()
                for (channel in allChannels) {
                    Timber.d("-----  ${channel.url}")

                    // The leave is asynchronous and not awaited, so the channel is dropped from
                    // the list whether or not the leave succeeds.
                    if (channel.members.size == 1 && channel.members.first().userId == me.userId) {
                        Timber.d("----- I'm the last one in this channel!")
                        leaveChannel(channel)
                    } else {
                        channelsToAdd = channelsToAdd.plus(channel);
                    }
                }
                channels = channelsToAdd
                callback()
            }
        }
    }

    companion object {
        /**
         * The key under which registerChannelHandler adds its handler.
         */
        const val HANDLER_ID = "channel_id"
        /**
         * The largest number of messages that each history load asks for.
         */
        const val MAX_MESSAGES = 100
    }

    /**
     * Called on each successful connect, always with the same HANDLER_ID.
     */
    private fun registerChannelHandler() {

        SendBird.addChannelHandler(HANDLER_ID, object : SendBird.ChannelHandler() {
            override fun onMessageReceived(channel: BaseChannel?, message: BaseMessage?) {
                // Only user and file messages in group channels reach listeners. Admin messages
                // are dropped here, even though getTotalUnreadMessages counts them.
                if (channel !is GroupChannel) return;
                if (message is UserMessage) {
                    Timber.d("----- onMessageReceived: channel: ${channel.members}, message: ${message.message}")
                } else if (message is FileMessage) {
                    Timber.d("----- onMessageReceived: channel: ${channel.members}, url: ${message.url}")
                } else {
                    return
                }
                for (listener in listeners) {
                    listener.messageReceived(channel, message)
                }
            }

            override fun onChannelChanged(channel: BaseChannel?) {
                if (channel !is GroupChannel) return;
                Timber.d("----- onChannelChanged: channel: ${channel.members}")
                for (listener in listeners) {
                    listener.channelChanged(channel)
                }
            }

            override fun onUserJoined(channel: GroupChannel?, user: User?) {
                Timber.d("----- onUserJoined: channel: ${channel?.members}, user: ${user?.userId}")
                if (channel == null || user == null) return
                // Ignores a join in a channel of at most two members that has no message yet. For
                // example, with 2 members and a null lastMessage, the channel is not added and no
                // listener is called.
                if (channel.memberCount <= 2 && channel.lastMessage == null) {
                    Timber.d("----- no last message, skipping");
                    return;
                }

                // Matches by url, so a new object for a channel already in the list is not added
                // again; the stored object is kept.
                var existingChannel = channels.find { c -> c.url == channel.url }
                val isNewChannel = existingChannel == null;
                Timber.d("----- channel is new: $isNewChannel")
                if (isNewChannel) {
                    channels = channels.plus(channel)
                }

                for (listener in listeners) {
                    listener.userJoined(channel, user, isNewChannel)
                }
            }

            override fun onUserLeft(channel: GroupChannel?, user: User?) {
                Timber.d("----- onUserLeft: channel: ${channel?.members}, user: ${user?.userId}")
                if (channel == null || user == null) return

                // The channel is removed from the list whichever user left, not only when that
                // user is me.
                channels = channels.minus(channel)
                for (listener in listeners) {
                    listener.userLeft(channel, user)
                }
            }
        })

    }


    /**
     * Joins backendConfig.systemUserName and the id with an underscore; for example, id 42 gives
     * the system user name followed by "_42".
     */
    fun getChatId(id: Int): String {
        return "${backendConfig.systemUserName}_$id"
    }

    /**
     * Only logs, never throws; a null msg is logged as "failed.".
     */
    private fun onError(ex: Exception, msg: String? = null) {
        Timber.e("----- ${msg ?: "failed."}")
        Timber.e(ex);
    }

    /**
     * Listeners receive calls from the channel handler. updateChannels is called only once, when
     * the listener is added.
     */
    interface ChannelListener {
        fun updateChannels(channels: List<GroupChannel>)

        fun messageReceived(channel: GroupChannel, message: BaseMessage)

        fun channelChanged(channel: GroupChannel)

        fun userJoined(channel: GroupChannel, user: User, isNewChannel: Boolean)

        fun userLeft(channel: GroupChannel, user: User)
    }
}
