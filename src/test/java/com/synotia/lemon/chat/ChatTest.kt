/*
 * Runs a chat between two users end to end against the backend. Ben finds Carl by e-mail and sends
 * a text, a photo and a page's worth of messages. Carl then sees the unread badge, opens the chat,
 * loads older messages and leaves it. A second test feeds ChatViewModel.addDelimiters hand-made
 * messages. The shown helper reads the message list the fragment's view model holds for its chat,
 * so checks follow the model rather than the rows drawn.
 */
package com.synotia.lemon.chat

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.ScreenTest
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.navigation.TAG_CHAT
import com.synotia.lemon.navigation.TAG_CHAT_MESSAGES
import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.LocalDateTime

class ChatTest : ScreenTest() {

    @Test
    fun benWritesToCarlFoundByMailAndCarlReadsLoadsOlderAndLeaves() {
        // Ben finds Carl by e-mail and starts a chat with him.
        signIn("ben@example.com", "ben12345")
        val benScreen = launch(LemonActivity::class.java)
        val ben = benScreen.get()
        // Navigation to the chat waits until the repository reports itself available.
        waitUntil { koin<ChatRepository>().available }
        koin<LemonNavigator>().navigateToChat()
        ben.screen(TAG_CHAT).find<View>(R.id.frgChatAddBtn).performClick()
        ben.findViewById<EditText>(R.id.frgChatSearchEdt).setText("carl@example.com")
        val found = ben.findViewById<RecyclerView>(R.id.frgChatSearchResultRcl)
        // The search runs against the backend, so the result row is awaited; exactly one row means
        // only Carl matched.
        waitUntil { found.childCount == 1 }
        assertEquals("(carl@example.com)", found.getChildAt(0).findViewById<TextView>(R.id.tv_item_search_result_email).text)
        found.getChildAt(0).performClick()

        // The new chat opens; Ben writes a text and sends a photo taken with the camera.
        val messages = ben.screen(TAG_CHAT_MESSAGES) as ChatMessagesFragment
        assertEquals("Carl Conrad", messages.find<TextView>(R.id.frgChatMessagesChatName).text)
        messages.find<EditText>(R.id.frgChatMessagesEdt).setText("Hello Carl")
        messages.find<View>(R.id.frgChatMessagesSendBtn).performClick()
        waitUntil { shown(messages).any { it.message == "Hello Carl" } }

        ben.takePhoto(messages.find(R.id.frgChatAddPhoto), 40, 30)
        // The check passes only once the photo message carries a URL under the backend's base URL,
        // so it waits for the upload to give the photo that URL.
        waitUntil { shown(messages).any { it.type == MessageType.PHOTO_FROM_ME && it.url!!.startsWith(backend.baseUrl()) } }
        // More than one page of messages follows.
        repeat(ChatRepository.MAX_MESSAGES) { messages.currentChat.channel.sendUserMessage("n$it", null) }
        waitUntil { shown(messages).size > ChatRepository.MAX_MESSAGES }

        // Carl signs in: the chat tab's badge counts Ben's unread messages.
        benScreen.pause().stop().destroy()
        signIn("carl@example.com", "carl1234")
        val carl = launch(LemonActivity::class.java).get()
        val position = koin<ClientConfig>().getChatItemPositionInNavBar()
        val tabs = carl.findViewById<BottomNavigationView>(R.id.bottom_navigation).getChildAt(0) as ViewGroup
        // The badge must count the text, the photo and the loop's MAX_MESSAGES messages together:
        // 102 in all.
        waitUntil { (tabs.getChildAt(position) as ViewGroup).findViewById<TextView>(R.id.notificationBadge)?.text == "102" }

        // His list shows Ben's chat, named once Ben is fetched, with its unread count.
        koin<LemonNavigator>().navigateToChat()
        val list = carl.screen(TAG_CHAT).find<RecyclerView>(R.id.frgChatRecycler)
        waitUntil { list.childCount == 1 && list.getChildAt(0).findViewById<TextView>(R.id.itemChatName).text == "Ben Berger" }
        assertEquals("102", list.getChildAt(0).findViewById<TextView>(R.id.itemChatBadge).text)

        // Opening it shows the newest page; loading older messages brings the text and the photo,
        // each run of messages headed by a date delimiter.
        list.getChildAt(0).performClick()
        val read = carl.screen(TAG_CHAT_MESSAGES) as ChatMessagesFragment
        // The newest page holds MAX_MESSAGES messages plus one delimiter in front, so the text and
        // the photo are not loaded yet.
        waitUntil { shown(read).size == ChatRepository.MAX_MESSAGES + 1 }
        assertEquals(MessageType.DELIMITER, shown(read).first().type)
        // This asks the model for the page before the oldest message it holds; the result arrives
        // later and is awaited.
        read.model.fetchMessagesBefore(read.currentChat)
        waitUntil { shown(read).any { it.type == MessageType.PHOTO_FROM_OTHER } }
        val all = shown(read)
        // Ben's text and photo appear to Carl with the FROM_OTHER and PHOTO_FROM_OTHER types,
        // right after the leading delimiter.
        assertEquals(listOf(MessageType.DELIMITER, MessageType.FROM_OTHER, MessageType.PHOTO_FROM_OTHER), all.take(3).map { it.type })
        assertEquals("Hello Carl", all[1].message)
        assertEquals(2, all.count { it.type == MessageType.DELIMITER })
        // Reading the chat brings the model's total unread count down to zero.
        waitUntil { read.model.totalUnreadMessageCount.value == 0 }

        // Carl leaves the chat (long press in the list).
        carl.back(TAG_CHAT_MESSAGES)
        val rows = carl.screen(TAG_CHAT).find<RecyclerView>(R.id.frgChatRecycler)
        waitUntil { rows.childCount == 1 }
        rows.getChildAt(0).performLongClick()
        // The long press opens a popup in the chat screen's view; tapPopup acts on it, and the row
        // is then awaited to disappear.
        tapPopup(carl.screen(TAG_CHAT).requireView() as ViewGroup)
        waitUntil { rows.childCount == 0 }
        // Ben's fragment still holds the channel, and only the member with getChatId(2) remains in
        // it, so leaving reached the chat service and not just Carl's list.
        assertEquals(listOf(koin<ChatRepository>().getChatId(2)), messages.currentChat.channel.members.map { it.userId })
    }

    @Test
    fun delimitersStartTheListAndFollowGapsOfMoreThanFiveMinutes() {
        signIn("ben@example.com", "ben12345")
        val model = koin<ChatViewModel>()
        var sender: com.sendbird.android.User? = null
        // Connecting as lemon_3 yields a SendBird user to act as the sender; the callback comes
        // later, hence the wait.
        com.sendbird.android.SendBird.connect("lemon_3") { user, _ -> sender = user }
        waitUntil { sender != null }
        val start = LocalDateTime.of(2030, 1, 1, 10, 0)
        // The offsets are 0, 5 and 11 minutes. The first message always gets a delimiter. The gap
        // 0 to 5 is not more than five minutes, so it gets none. The gap 5 to 11 is six minutes,
        // so a delimiter goes before the third message.
        val texts = listOf(0L, 5L, 11L).mapIndexed { i, minutes ->
            Message(i.toLong(), sender!!, "Carl", MessageType.FROM_OTHER, "m$i", null, start.plusMinutes(minutes))
        }
        val types = model.addDelimiters(texts).map { it.type }
        assertEquals(listOf(MessageType.DELIMITER, MessageType.FROM_OTHER, MessageType.FROM_OTHER,
            MessageType.DELIMITER, MessageType.FROM_OTHER), types)
    }

    /**
     * A chat with no list yet yields an empty list, so checks can poll before anything is loaded.
     */
    private fun shown(fragment: ChatMessagesFragment): List<Message> =
        fragment.model.messages[fragment.chatId]?.value ?: emptyList()
}
