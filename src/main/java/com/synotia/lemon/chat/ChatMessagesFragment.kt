/*
 * Shows the messages of one chat, chosen by an id passed in the fragment arguments, through a
 * ChatMessagesView fed by the activity-scoped ChatViewModel. onCreateView reads the id and builds
 * the view before onViewCreated starts observing the active chats, so the observer can use both.
 * Pause is forwarded to the view.
 */
package com.synotia.lemon.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.synotia.lemon.R
import com.synotia.lemon.generic.BaseFragment

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel

import timber.log.Timber

class ChatMessagesFragment : BaseFragment() {
    val model: ChatViewModel by sharedViewModel()
    lateinit var chatId: String
    lateinit var currentChat: ActiveChat
    lateinit var messagesView: ChatMessagesView
    private val dateFormatter: DateFormatter by inject()

    companion object {
        const val KEY_CHAT_ID = "key_chat_id"

        // Use this as the fragment's arguments; without them onCreateView throws.
        fun argsFor(chatId: String) = Bundle().apply {
            putString(KEY_CHAT_ID, chatId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_chat_messages, container, false)
        chatId = arguments?.getString(KEY_CHAT_ID) ?: throw IllegalArgumentException("missing param KEY_CHAT_ID")
        Timber.d("----- chatId: $chatId")
        // Needs an attached activity; the !! throws otherwise.
        messagesView = ChatMessagesView(activity!!, dateFormatter)
        messagesView.onCreate(this, view, model)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.d("---- currentChat: ${this::currentChat.isInitialized}, activeChats: ${model.activeChats}")

        // The first non-empty list sets currentChat and throws if it lacks this chat. A later list
        // without the chat closes this screen; otherwise it refreshes the view. Null or empty lists
        // are ignored.
        model.activeChats.observe(viewLifecycleOwner) { chats ->
            Timber.d("----- observe: $chats")
            when {
                !this::currentChat.isInitialized && chats != null && chats.isNotEmpty() -> {
                    // This is set only once; later lists never reassign it.
                    currentChat = chats.first { it.chatId == chatId }
                            ?: throw IllegalArgumentException("chat $chatId not found")
                    Timber.d("----- found chat for $chatId")
                    messagesView.update(currentChat)
                }
                // E.g. currentChat is set, chatId is "c" and the list is [a, b]: the chat is gone,
                // so the back stack is popped.
                this::currentChat.isInitialized && chats != null && chats.isNotEmpty() &&
                        chats.firstOrNull { it.chatId == chatId } == null -> {
                    Timber.d("----- currentChat no longer available")
                    // When the fragment is detached there is no fragment manager, and the list is
                    // dropped.
                    val fragmentManager = fragmentManager ?: return@observe
                    fragmentManager.popBackStack()
                }
                // Reached only after currentChat is set and the list still holds this chat, so the
                // fresh copy is shown.
                chats != null && chats.isNotEmpty() -> {
                    val chat = chats.firstOrNull { it.chatId == chatId }
                    Timber.d("----- updating chat? ${chat?.chatId}")
                    if (chat == null) return@observe
                    messagesView.update(chat)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // messagesView was set in onCreateView, which runs earlier in the lifecycle.
        messagesView.onPause()
    }
}
