/*
 * Mirrors the user's group chat channels as LiveData: one list of ActiveChat for the chat
 * overview, and one list of Message per channel, keyed by channel url. Updates arrive two ways.
 * The repository pushes channel events into the listener registered in init, and explicit fetches
 * deliver results through callbacks. Both rebuild the lists and post them. Raw messages go through
 * convertToMessages, checkForSenderTags and addDelimiters before they are posted. A channel must
 * already have a holder in messages, or its posts are silently dropped. The listener and all
 * coroutines are torn down in onCleared.
 */
package com.synotia.lemon.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synotia.lemon.network.NetworkManager
import com.sendbird.android.BaseMessage
import com.sendbird.android.FileMessage
import com.sendbird.android.GroupChannel
import com.sendbird.android.UserMessage
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import timber.log.Timber

class ChatViewModel(
    val chatRepository: ChatRepository,
    val networkManager: NetworkManager,
    private val userManager: UserManager
) : ViewModel() {

    /**
     * Most paths keep this sorted by activeDate, newest first, but fetchChats, updateChannels and
     * the new-channel branch of userJoined post the list unsorted.
     */
    val activeChats by lazy { MutableLiveData<List<ActiveChat>>() }
    /**
     * Every post goes through ?. on this map, so messages for a url without an entry are discarded
     * rather than creating one.
     */
    var messages = HashMap<String, MutableLiveData<List<Message>>>()

    private val _totalUnreadMessageCount = MutableLiveData<Int>()

    val totalUnreadMessageCount: LiveData<Int>
        get() = _totalUnreadMessageCount

    private val viewModelJob = Job()
    /**
     * Runs on the main thread and is bound to viewModelJob, so cancelling the job in onCleared
     * also stops a pending delayed refetch in checkForDirtyChats.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    private val listener = object : ChatRepository.ChannelListener {
        override fun messageReceived(channel: GroupChannel, message: BaseMessage) {
            // Appends the single converted message to the current list as is; delimiters and
            // sender tags are not recomputed here.
            val oldMessages = messages[channel.url]?.value ?: listOf()
            val newMessages = oldMessages + toMessage(message)
            messages[channel.url]?.postValue(newMessages)

            fetchTotalUnreadCount()
        }

        override fun channelChanged(channel: GroupChannel) {
            // Replaces this channel's entry with a freshly built one and re-sorts, so a duplicate
            // url never appears twice.
            val otherChats = activeChats.value?.filter { chat -> chat.chatId != channel.url }
            val allActiveChats = (otherChats ?: listOf()) + toChat(channel)
            val sortedChats = allActiveChats.sortedByDescending { it.activeDate }

            // make sure the channel has a message holder
            if (messages[channel.url] == null) {
                messages[channel.url] = MutableLiveData()
            }
            activeChats.postValue(sortedChats)
        }

        override fun userJoined(channel: GroupChannel, user: com.sendbird.android.User, isNewChannel: Boolean) {
            Timber.d("----- channel joined, channel: ${channel.url}, user: ${user.userId}, isNewChannel: $isNewChannel")

            // True when at least one chat in the current list has this channel's url.
            val channelIsKnown = !(activeChats.value?.filter { it.chatId == channel.url } ?: listOf()).isEmpty()
            Timber.d("----- channelIsKnown: $channelIsKnown")
            // A brand-new, unknown channel is appended unsorted with an empty message holder.
            // Otherwise the entry is replaced, sorted and checked for unresolved members, and the
            // full list is refetched when the channel is not new.
            if (isNewChannel && !channelIsKnown) {
                val allChats = (activeChats.value ?: listOf()) + toChat(channel)
                activeChats.postValue(allChats)
                messages[channel.url] = MutableLiveData()
            } else {
                val otherChats = activeChats.value?.filter { chat -> chat.chatId != channel.url }
                val allActiveChats = (otherChats ?: listOf()) + toChat(channel)
                val sortedChats = allActiveChats.sortedByDescending { it.activeDate }
                checkForDirtyChats(sortedChats)
                activeChats.postValue(sortedChats)
                if (!isNewChannel) {
                    fetchChats()
                }
            }
        }

        override fun userLeft(channel: GroupChannel, user: com.sendbird.android.User) {
            Timber.d("----- channel left")

            // When the current user leaves, the chat is only removed locally. When someone else
            // leaves, the whole list is refetched to get the new membership.
            val isMe = user.userId == chatRepository.me.userId
            if (isMe) {
                val otherActiveChats = activeChats.value?.filter { it.chatId != channel.url } ?: listOf()
                val allActiveChats = otherActiveChats.sortedByDescending { it.activeDate }

                Timber.d("----- channels after left: $allActiveChats")

                activeChats.postValue(allActiveChats)
            } else {
                fetchChats()
            }

            // A channel whose only remaining member is the current user is left as well.
            if (channel.memberCount == 1 && channel.members.first().userId == chatRepository.me.userId) {
                Timber.d("----- we are last in channel, leave!")
                chatRepository.leaveChannel(channel)
            }
        }

        override fun updateChannels(channels: List<GroupChannel>) {
            Timber.d("----- updateChannels")
            // Every listed channel gets a new empty holder. Observers still attached to the
            // previous LiveData objects receive no further updates.
            val allChats = channels.map(::toChat)
            allChats.forEach { chat ->
                messages[chat.chatId] = MutableLiveData() // clear old messages
                Timber.d("----- chat: ${chat.chatId}, ${messages[chat.chatId]}")
            }
            activeChats.postValue(allChats)
            Timber.d("----- updateChannels done")
        }
    }

    init {
        Timber.d("----- setup chat view model")
        // Must be paired with removeChannelListener in onCleared, or the repository keeps a
        // reference to this ViewModel.
        chatRepository.addChannelListener(listener)
        fetchTotalUnreadCount()
    }

    fun chatAvailable(): Boolean {
        return chatRepository.available
    }

    fun createChat(userId: Int, altChatName: String, callback: (Exception?) -> Unit) {
        // On error the callback gets the exception. If both channel and error are null, the
        // callback is never invoked.
        chatRepository.createChat(userId, altChatName) { channel, error ->
            if (error != null) {
                callback(error)
                Timber.e(error)
                return@createChat
            }
            channel?.let {
                val chat = toChat(channel)
                Timber.d("----- created chat: ${chat.chatId}, ${chat.userIds}")
                val otherChats = activeChats.value?.filter { it.chatId != channel.url }
                val allActiveChats = (otherChats ?: listOf()) + chat
                val sortedChats = allActiveChats.sortedByDescending { it.activeDate }
                messages[channel.url] = MutableLiveData()
                activeChats.postValue(sortedChats)
                callback(null)
            }
        }
    }

    fun inviteToChat(chat: ActiveChat, userId: Int) {
        chatRepository.inviteToChat(chat, userId)
    }

    fun leaveChat(channel: GroupChannel) {
        chatRepository.leaveChat(channel)
    }

    /**
     * userIds excludes the current user, so size 1 means exactly one other member, whose id is
     * compared in the repository's chat-id form.
     */
    fun findOneToOneChatWithUser(userId: Int): ActiveChat? {
        return activeChats.value?.let { chats ->
            chats
                .filter { it.userIds.size == 1 }
                .firstOrNull { chat -> chat.userIds.contains(chatRepository.getChatId(userId)) }
        }
    }

    fun searchUser(email: String, callback: (List<com.synotia.lemon.persistence.User>) -> Unit) {
        // searchForUser is awaited inside the main-thread scope, so the callback runs on the main
        // thread.
        uiScope.launch {
            val user = userManager.searchForUser(email)
            callback(user)
        }
    }

    /**
     * isDirtyCheck = true skips checkForDirtyChats, which breaks the cycle of check, refetch,
     * check that the dirty check's own fetchChats(true) call would otherwise start.
     */
    fun fetchChats(isDirtyCheck: Boolean = false) {
        chatRepository.getChats { chats, error ->
            if (error != null) {
                Timber.e("----- getChats failed")
                return@getChats
            }
            Timber.d("----- fetchChats: $chats")
            val allChats = chats.map(::toChat)
            allChats.forEach {
                Timber.d("----- chat: ${it.chatName}, userIds: ${it.userIds}, isDirty: ${it.isDirty}")
            }

            if (!isDirtyCheck) {
                checkForDirtyChats(allChats)
            }

            activeChats.postValue(allChats)
        }
    }

    internal fun checkForDirtyChats(chats: List<ActiveChat>) {
        // Collects every member id of every dirty chat, not only the unresolved ones, converted
        // with getLemonUserId; duplicates are kept.
        val unknownUsers = chats
            .filter { it.isDirty }
            .map { chat -> chat.userIds }
            .flatten()
            .map { userId -> getLemonUserId(userId) }

        if (unknownUsers.isNotEmpty()) {
            Timber.d("----- unknown users: $unknownUsers")
            // Loads the users. If any come back, it waits one second and then refetches once
            // without another dirty check, so toChat can resolve the new names.
            uiScope.launch {
                // load the unknown users
                val dirtyUsers = userManager.getUsersForIds(unknownUsers)

                if (!dirtyUsers.isEmpty()) {
                    val oneSecond = 1000L
                    delay(oneSecond)
                    // 'dirty' chats should be refetched
                    fetchChats(true)
                }
            }
        }
    }

    fun markAsRead(chat: ActiveChat) {
        chatRepository.markChannelAsRead(chat.channel)
        fetchTotalUnreadCount()
    }

    fun fetchMessages(chat: ActiveChat) {
        chatRepository.getMessages(chat.channel) { resultList, error ->
            if (error != null) {
                Timber.d("----- fetchMessages failed")
                return@getMessages
            }
            val groupChat = chat.userIds.size > 1
            Timber.d("----- fetchMessages: ${resultList.size}, groupChat: $groupChat")

            // Merges by id. Example: a current list [D, m1, m2] and a result [m2, m3] yields
            // onlyNew [m3], then [m1, m2, m3], and delimiters are rebuilt over the whole list.
            val messagesToShow = messages[chat.chatId]?.value ?: listOf()
            val ownOldMessages = messagesToShow.filter { it.type != MessageType.DELIMITER }
            val oldMessageIds = ownOldMessages.map { it.id }.toSet()
            Timber.d("----- oldMessageIds: $oldMessageIds")
            Timber.d("----- newMessageIds: ${resultList.map { it.messageId }.toSet()}")
            val onlyNew = resultList.filter { !oldMessageIds.contains(it.messageId) }
            Timber.d("----- onlyNew: ${onlyNew.size}")
            val newMessages = convertToMessages(onlyNew, groupChat)
            val allNewMessages = ownOldMessages + newMessages
            Timber.d("----- all new messages: ${allNewMessages.size}")
            val allMessages = addDelimiters(allNewMessages)

            // Recomputed over the merged list because a message's tag depends on its predecessor,
            // while convertToMessages only saw the new batch.
            if (groupChat) {
                checkForSenderTags(allNewMessages)
            }

            messages[chat.chatId]?.postValue(allMessages)
        }
    }

    fun fetchMessagesBefore(chat: ActiveChat) {
        // Uses the oldest real message as the anchor. With no holder, no value or only delimiters,
        // nothing is requested.
        messages[chat.chatId]?.value?.firstOrNull { it.type != MessageType.DELIMITER }?.let { oldestMessage ->
            chatRepository.getMessagesBefore(chat.channel, oldestMessage.id) { resultList, error ->
                if (error != null) {
                    Timber.d("----- fetchMessagesBefore failed")
                    return@getMessagesBefore
                }
                Timber.d("----- fetchMessagesBefore: ${resultList.size}")
                val oldMessages = convertToMessages(resultList, chat.userIds.size > 1)
                // The older batch, with its own delimiters, is prepended to the current list. The
                // existing leading delimiter stays, so the join always shows one regardless of the
                // time gap.
                val newMessages = addDelimiters(oldMessages) + messages[chat.chatId]?.value!!
                messages[chat.chatId]?.postValue(newMessages)
            }
        }
    }

    internal fun convertToMessages(
        resultList: List<BaseMessage>,
        isGroupChat: Boolean
    ): List<Message> {
        // Keeps only user and file messages, which are the only kinds toMessage accepts, and
        // orders them oldest first.
        val newMessages = resultList
            .filter { it is UserMessage || it is FileMessage }
            .sortedBy { it.createdAt }
            .map { toMessage(it) }

        if (isGroupChat) {
            checkForSenderTags(newMessages)
        }

        return newMessages
    }

    internal fun checkForSenderTags(allNewMessages: List<Message>) {
        var lastMessage: Message? = null
        // Example with senders A, A, me, A gives showSender true, false, false, true: a message
        // from another user shows its sender when it starts the list or follows a different
        // sender.
        allNewMessages.forEach { message ->
            message.showSender =
                (lastMessage == null && message.isFromOther) || // first message and it is from another user
                        (lastMessage != null && message.isFromOther && lastMessage?.sender?.userId != message.sender.userId) // from another user than the previous message
            lastMessage = message
        }
    }

    internal fun addDelimiters(messages: List<Message>): List<Message> {
        val result = mutableListOf<Message>()
        var lastMessage: Message? = null

        // lastMessage only moves when a delimiter is inserted, so gaps are measured from the start
        // of the current block. For example, 10:00, 10:03 and 10:06 give a second delimiter before
        // 10:06. A message exactly 5 minutes later (10:05) gets none, because isBefore is strict.
        messages.forEachIndexed { index, message ->
            val fiveMinutesAfterLastMessage =
                lastMessage?.createdAt?.plusMinutes(DELTA_MINUTES)

            // add delimiter for the first message and after a gap of more than DELTA_MINUTES
            if (index == 0 || (fiveMinutesAfterLastMessage?.isBefore(message.createdAt) == true)) {
                result.add(
                    Message(
                        Random.nextLong(),
                        message.sender,
                        "",
                        MessageType.DELIMITER,
                        "",
                        null,
                        message.createdAt
                    )
                )
                result.add(message)
                lastMessage = message
            } else {
                result.add(message)
            }
        }
        return result
    }

    fun sendMessage(
        chat: ActiveChat,
        message: String,
        callback: (Exception?) -> Unit
    ) {
        // The callback is invoked first. Only a successful send triggers a refresh of the chat's
        // messages.
        chatRepository.sendMessage(
            chat,
            message
        ) { error ->
            callback(error)
            if (error == null) {
                fetchMessages(chat)
            }
        }
    }

    fun getLemonUserId(userId: String): Int {
        return userManager.getLemonUserId(userId)
    }

    override fun onCleared() {
        super.onCleared()
        chatRepository.removeChannelListener(listener)
        // Cancels all coroutines still running in uiScope.
        viewModelJob.cancel()
    }

    fun fetchTotalUnreadCount() {
        // postValue is used so the count can be delivered from any thread.
        chatRepository.getTotalUnreadMessages { totalUnreadCount, error ->
            if (error != null) {
                Timber.e(error)
                return@getTotalUnreadMessages
            }
            Timber.d("----- total unread: $totalUnreadCount")
            _totalUnreadMessageCount.postValue(totalUnreadCount)
        }
    }

    fun sendChatImage(
        chat: ActiveChat,
        filename: String,
        displayFilename: String,
        width: Int,
        height: Int
    ) {
        // The upload runs on the IO dispatcher. If the response or its imagePath is null, nothing
        // is sent and no error is reported.
        uiScope.launch(Dispatchers.IO) {
            val response = networkManager.uploadChatImage(filename)
            val url = response?.imagePath
            if (url != null) {
                chatRepository.sendFileMessage(
                    chat,
                    url,
                    displayFilename,
                    width,
                    height
                ) { error ->
                    if (error == null) {
                        fetchMessages(chat)
                    }
                }
            }
        }
    }

    private fun getUserName(id: String): String {
        val user = userManager.getUser(userManager.getLemonUserId(id))
        // Falls back to the raw id when the user is not known locally.
        return if (user == null) id else "${user.firstName} ${user.lastName}"
    }

    companion object {
        // 5 minutes
        const val DELTA_MINUTES = 5L
    }

    internal fun toChat(channel: GroupChannel): ActiveChat {
        val chatId = channel.url

        // Member ids other than the current user, in channel member order.
        val userIds = channel.members
            .filter { it.userId != chatRepository.me.userId }
            .map { it.userId }

        var unknownUser = false

        var avatarUrl = ""

        // get names of users, the avatar is taken from the last known user
        var names = LinkedHashMap<String, String>()
        // Example: members resolved as "Ann Lee" plus an unresolved "u7" give the name "Ann Lee,
        // u7", the avatar of Ann Lee, and unknownUser = true.
        userIds.forEach { userId ->
            val user = userManager.getUser(userManager.getLemonUserId(userId))
            val name = if (user != null) {
                avatarUrl = user.avatarUrl ?: ""
                "${user.firstName} ${user.lastName}"
            } else {
                unknownUser = true
                userId
            }
            names[userId] = name
        }

        // A channel with no other members falls back to the channel's own name.
        val chatName = when (names.isNotEmpty()) {
            true -> names.values.joinToString(", ")
            false -> channel.name
        }

        val lastMessage = channel.lastMessage?.let {
            when (it) {
                is UserMessage -> it.message
                is FileMessage -> "- Photo -"
                else -> "---"
            }
        } ?: "---"
        // Null when the channel has no last message. Otherwise the epoch milliseconds are
        // converted in the device's default time zone.
        val lastMessageTimestamp = channel.lastMessage?.let {
            LocalDateTime.ofInstant(Instant.ofEpochMilli(it.createdAt), ZoneId.systemDefault())
        }
        val unreadMessageCount = channel.unreadMessageCount

        return ActiveChat(
            channel,
            userIds,
            chatId,
            chatName,
            avatarUrl,
            lastMessageTimestamp,
            lastMessage,
            unreadMessageCount,
            unknownUser
        )
    }

    private fun toMessage(message: BaseMessage): Message {
        // The type depends on whether the sender is the current user. File messages carry the
        // fixed text "photo" and their url. Any other message kind throws, so callers must filter
        // first, as convertToMessages does.
        return when (message) {
            is UserMessage -> {
                val user = message.sender
                val senderName = getUserName(message.sender.userId)
                val isFromMe = message.sender.userId == chatRepository.me.userId
                val type = if (isFromMe) MessageType.FROM_ME else MessageType.FROM_OTHER
                val date = LocalDateTime.ofInstant(Instant.ofEpochMilli(message.createdAt), ZoneId.systemDefault())
                Message(message.messageId, user, senderName, type, message.message, null, date)
            }
            is FileMessage -> {
                val user = message.sender
                val senderName = getUserName(message.sender.userId)
                val isFromMe = message.sender.userId == chatRepository.me.userId
                val type = if (isFromMe) MessageType.PHOTO_FROM_ME else MessageType.PHOTO_FROM_OTHER
                val date = LocalDateTime.ofInstant(Instant.ofEpochMilli(message.createdAt), ZoneId.systemDefault())
                Message(message.messageId, user, senderName, type, "photo", message.url, date)
            }
            else -> {
                throw IllegalArgumentException("can not happen")
            }
        }
    }
}
