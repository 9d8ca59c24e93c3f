/*
 * Shows the messages of one chat at a time and sends new ones. onCreate must run first: it binds
 * the views, wires the send, add-photo and invite buttons, and builds the recycler. update then
 * moves the single shared observer to the new chat's message stream and asks the model to fetch.
 * Each list the observer gets replaces the adapter's items, and the adapter picks a row holder by
 * the message's type value. Scrolling triggers loadMore, which sets isLoadMore so the next list
 * keeps its scroll position instead of jumping to the bottom.
 */
package com.synotia.lemon.chat

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.profile.FullScreenImageActivity
import com.synotia.lemon.profile.PictureActivity
import com.synotia.lemon.util.EndlessRecyclerViewScrollListener
import com.synotia.lemon.web.createWebViewActivityIntent
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import timber.log.Timber

/**
 * context inflates rows, feeds Glide and starts activities; the photo options cast it to
 * PictureActivity, so it must be one for them to work.
 */
class ChatMessagesView (var context: Activity, var dateFormatter: DateFormatter) {

    /**
     * A common base lets onBindViewHolder bind any row with a single cast.
     */
    abstract class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(message: Message)
    }

    /**
     * Row for text from other users; the sender label appears only when the message asks for it.
     */
    inner class MessageLeftViewHolder(view: View) : MessageViewHolder(view) {
        private val messageTxt = view.findViewById<TextView>(R.id.itemChatMessage)
        private val senderTxt = view.findViewById<TextView>(R.id.itemChatSender)

        override fun bind(message: Message) {
            messageTxt.setText(message.message)
            applyLinkMovementMethod(messageTxt)
            senderTxt.setText(message.senderDisplay)
            // Visibility is set both ways on every bind because holders are recycled and may carry
            // the previous row's state.
            senderTxt.visibility = if (message.showSender) View.VISIBLE else View.GONE
        }
    }

    inner class MessageRightViewHolder(view: View) : MessageViewHolder(view) {
        private val messageTxt = view.findViewById<TextView>(R.id.itemChatMessage)

        override fun bind(message: Message) {
            messageTxt.setText(message.message)
            // Linkify runs on each bind since a recycled view receives new text.
            applyLinkMovementMethod(messageTxt)
        }
    }

    inner class MessageDividerViewHolder(view: View) : MessageViewHolder(view) {
        private val delimiterTxt = view.findViewById<TextView>(R.id.itemChatDate)

        override fun bind(message: Message) {
            // A delimiter row carries no text of its own, only its createdAt formatted as a date.
            delimiterTxt.setText(dateFormatter.format(message.createdAt))
        }
    }

    inner class PhotoMessageRightViewHolder(view: View) : MessageViewHolder(view) {
        val image = view.findViewById<ImageView>(R.id.itemChatImage)

        override fun bind(message: Message) {
            // The click target and image load are set only when the message has a url.
            message.url?.let { url ->
                image.setOnClickListener {
                    context.also {
                        // zoom_in is the enter animation; 0 means no exit animation for this
                        // screen.
                        it.startActivity(FullScreenImageActivity.newIntent(it, url))
                        it.overridePendingTransition(R.anim.zoom_in, 0) }
                }
                // The thumbnail sits next to the full image with a "-thumbnail" suffix before the extension
                val thumbnailUrl = url.substringBeforeLast('.') + "-thumbnail." + url.substringAfterLast('.')
                GlideApp.with(context).load(thumbnailUrl).into(image)
            }
        }
    }

    inner class PhotoMessageLeftViewHolder(view: View) : MessageViewHolder(view) {
        val image =       view.findViewById<ImageView>(R.id.itemChatImage)
        private val senderTxt = view.findViewById<TextView>(R.id.itemChatSender)

        override fun bind(message: Message) {
            message.url?.let { url ->
                image.setOnClickListener {
                    context.also {
                        it.startActivity(FullScreenImageActivity.newIntent(it, url))
                        it.overridePendingTransition(R.anim.zoom_in, 0)
                    }
                }
                // Same rule as the right-side row, e.g. .../pic.png loads .../pic-thumbnail.png,
                // while a tap still opens the full pic.png.
                val thumbnailUrl = url.substringBeforeLast('.') + "-thumbnail." + url.substringAfterLast('.')
                GlideApp.with(context).load(thumbnailUrl).into(image)
            }

            senderTxt.setText(message.senderDisplay)
            senderTxt.visibility = if (message.showSender) View.VISIBLE else View.GONE
        }
    }

    /**
     * Adapter whose items list is swapped wholesale by updateMessages.
     */
    inner class MessagesAdapter(var items: List<Message>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        init {
            // Stable ids come from Message.id, so ids must be unique within one list.
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            return items[position].id
        }

        override fun getItemViewType(position: Int): Int {
            // The view type is the enum's int, turned back by MessageType.fromInt in
            // onCreateViewHolder.
            return items[position].type.value
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (MessageType.fromInt(viewType)) {
                MessageType.FROM_ME -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_right, parent, false)
                    MessageRightViewHolder(view)
                }
                MessageType.FROM_OTHER -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_left, parent, false)
                    MessageLeftViewHolder(view)
                }
                MessageType.PHOTO_FROM_ME -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.item_chat_photo_right, parent, false)
                    PhotoMessageRightViewHolder(view)
                }
                MessageType.PHOTO_FROM_OTHER -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.item_chat_photo_left, parent, false)
                    PhotoMessageLeftViewHolder(view)
                }
                MessageType.DELIMITER -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.item_chat_delimeter, parent, false)
                    MessageDividerViewHolder(view)
                }
                else -> throw IllegalStateException("can not happen")
            }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as MessageViewHolder).bind(items[position])
        }

    }

    /**
     * Lifecycle owner for observing messages, and the source of the focused view for hiding the
     * keyboard.
     */
    lateinit var fragment: Fragment
    /**
     * Unset until the first update; onSend, onSendImage and loadMore read it directly, and the
     * disabled buttons keep them from running earlier.
     */
    private lateinit var currentChat: ActiveChat

    lateinit var parent: ViewGroup

    private lateinit var headerTxt: TextView
    private lateinit var messageEdt: EditText
    private lateinit var messagesRcl: RecyclerView
    private lateinit var messageAdapter: MessagesAdapter
    private lateinit var sendBtn: Button
    private lateinit var addPhoto: ImageView

    private lateinit var chatSearchDialog: ChatSearchDialog

    // Set while older messages are loaded so the list keeps its scroll position
    private var isLoadMore = false

    lateinit var model: ChatViewModel

    /**
     * Must run before update, clear or onPause, since those touch these lateinit fields.
     */
    fun onCreate(fragment: Fragment, parent: View, model: ChatViewModel) {
        this.fragment = fragment
        this.parent = parent as ViewGroup
        this.model = model

        headerTxt = parent.findViewById<TextView>(R.id.frgChatMessagesChatName)
        messageEdt = parent.findViewById<EditText>(R.id.frgChatMessagesEdt)
        messagesRcl = parent.findViewById<RecyclerView>(R.id.frgChatMessagesRecycler)
        sendBtn = parent.findViewById<Button>(R.id.frgChatMessagesSendBtn).also {
            it.setOnClickListener {
                onSend()
            }

            // Send and add-photo stay disabled until update picks a chat, because their handlers
            // need currentChat.
            it.isEnabled = false
        }
        addPhoto = parent.findViewById<ImageView>(R.id.frgChatAddPhoto).also {
            it.setOnClickListener { acquireImage() }
            it.isEnabled = false
        }

        chatSearchDialog = ChatSearchDialog(context, model)

        parent.findViewById<ImageButton>(R.id.frgChatMessagesAddBtn).setOnClickListener {
            // Before any chat is active this returns null and the button does nothing; otherwise
            // current members are excluded from the search.
            getAllUserIdsOfChats()?.let { excludedUserIds ->
                chatSearchDialog.show(R.layout.dialog_chat_search, excludedUserIds.toSet()) { lemonUser ->
                    Timber.d("----- onSelected! ${lemonUser}")
                    // currentChat is read when the user picks, so the invite goes to the chat
                    // active at that moment.
                    model.inviteToChat(currentChat, lemonUser.id)
                }
            }
        }

        setupMessagesRecycler()
    }

    fun onPause() {
        // Hides the search dialog when the screen pauses.
        chatSearchDialog.hide()
    }

    fun update(activeChat: ActiveChat) {
        sendBtn.isEnabled = true
        addPhoto.isEnabled = true

        Timber.d("----- updating: activeChat: ${activeChat.chatName}, ${activeChat.chatId}")

        // Detach from the previous chat so its later updates can't overwrite this list, and clear
        // rows so old messages don't show while the new fetch runs.
        if (this::currentChat.isInitialized) {
            Timber.d("----- removing old observer")
            model.messages[currentChat.chatId]?.removeObserver(observer)

            updateMessages(listOf())
        }

        currentChat = activeChat

        headerTxt.text = activeChat.chatName

        Timber.d("----- observing ${currentChat.chatId} --> ${model.messages[currentChat.chatId]}")

        // Observe before fetching so the fetch's result reaches the observer; if the map has no
        // entry for this chat, no observer is attached.
        model.messages[currentChat.chatId]?.observe(fragment, observer)
        model.fetchMessages(currentChat)
    }

    /**
     * Returns to the no-chat state: no observer, empty list, blank header and disabled buttons.
     */
    fun clear() {
        if (this::currentChat.isInitialized) model.messages[currentChat.chatId]?.removeObserver(observer)
        updateMessages(listOf())

        messageEdt.clearFocus()
        headerTxt.text = ""
        sendBtn.isEnabled = false
        addPhoto.isEnabled = false
    }

    /**
     * Offers camera or gallery; the chosen bitmap goes to onSendImage.
     */
    private fun acquireImage() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(builder.context.getString(R.string.dialog_picture_title))

        val items = arrayOf<CharSequence>(
            builder.context.getString(R.string.dialog_picture_take_picture),
            builder.context.getString(R.string.dialog_picture_chose_picture)
        )

        // Index 0 and 1 match the order of items above.
        builder.setItems(items) { _, i ->
            when (i) {
                0 -> (context as PictureActivity).takePhoto { image, filename, displayFilename ->
                    onSendImage(filename, image, displayFilename)
                }
                1 -> (context as PictureActivity).chooseFromGallery { image, filename, displayFilename ->
                    onSendImage(filename, image, displayFilename)
                }
            }
        }

        builder.setNegativeButton(R.string.dialog_picture_abort) { _, _ -> Timber.d("cancel") }

        val dialog = builder.create()

        // Buttons exist only once the dialog is shown, so the all-caps setting is applied in the
        // show listener; the positive button is absent here, hence the null-safe call.
        dialog!!.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.also {
                it.isAllCaps = dialog!!.context.resources.getBoolean(R.bool.buttonsAllCaps)
            }
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.also {
                it.isAllCaps = dialog!!.context.resources.getBoolean(R.bool.buttonsAllCaps)
            }
        }

        dialog!!.show()
    }

    internal fun onSendImage(filename: String, image: Bitmap, displayFilename: String) {
        // Only the file names and the bitmap's width and height go to the model, not the pixels.
        model.sendChatImage(currentChat, filename, displayFilename, image.width, image.height)
    }

    private fun onSend() {
        Timber.d("----- onSend")
        val msgStr = messageEdt.text.toString()

        // Only an empty field is ignored; "  " is still sent because isEmpty does not trim.
        if (msgStr.isEmpty()) {
            return
        }

        hideKeyboard()

        // A null exception means success and clears the input; on failure the text stays for a
        // retry and a popup opens in the root frame.
        model.sendMessage(currentChat, msgStr) { exception ->
            if (exception != null) {
                Timber.d("----- sending failed")
                val modalRoot = parent.findViewById<FrameLayout>(R.id.root) as ViewGroup

                PopupDialog.Builder(context, modalRoot)
                    .title("Fehler")
                    .body("Das ging leider schief, probieren Sie es bitte später erneut.")
                    .primaryButton("OK") {}
                    .show()
            } else {
                messageEdt.setText("")
            }
        }
    }

    /**
     * One instance is kept so removeObserver in update and clear detaches the same reference;
     * every emission also marks the chat read.
     */
    private val observer = Observer<List<Message>>{
        Timber.d("----- observe: new messages: ${it?.size}")

        updateMessages(it!!)
        model.markAsRead(currentChat)
    }

    private fun updateMessages(messages: List<Message>) {
        Timber.d("----- updateMessages: ${messages.size}")

        // The whole list is replaced and the full change is notified; stable ids let RecyclerView
        // match rows across lists.
        messageAdapter.items = messages
        messageAdapter.notifyDataSetChanged()

        // The flag is consumed by the first list after loadMore, so only that one keeps its
        // position; every other list scrolls to the newest message.
        if (isLoadMore) {
            isLoadMore = false
        } else {
            scrollToBottom()
        }
    }

    private fun getAllUserIdsOfChats(): List<Int>? {
        if (this::currentChat.isInitialized) {
            // Each chat member id is mapped through the model to a lemon user id for the search
            // exclusion.
            val userIds = currentChat.userIds.map { model.getLemonUserId(it) }

            Timber.d("----- userIds: ${userIds}")

            return userIds
        }

        return null
    }

    private fun setupMessagesRecycler() {
        val layoutManager = LinearLayoutManager(context)

        // Rows fill from the bottom, so a short chat sits next to the input.
        layoutManager.stackFromEnd = true

        val scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // page is passed on only for logging; fetchMessagesBefore works from currentChat
                // alone.
                loadMore(page)
            }
        }

        messagesRcl.addOnScrollListener(scrollListener)
        messagesRcl.layoutManager = layoutManager

        messageAdapter = MessagesAdapter(listOf())
        messagesRcl.adapter = messageAdapter
    }

    private fun loadMore(page: Int) {
        Timber.d("----- loadMore: ${page}")

        // Set before the fetch so the list it produces does not trigger scrollToBottom.
        isLoadMore = true

        model.fetchMessagesBefore(currentChat)
    }

    private fun scrollToBottom() {
        Timber.d("----- scrollToBottom")
        // The last position is the newest message, given stackFromEnd.
        messagesRcl.scrollToPosition(messageAdapter.itemCount - 1)
    }

    private fun hideKeyboard() {
        // The focused view comes from the fragment's activity and may be null when the fragment is
        // detached.
        com.synotia.lemon.util.hideKeyboard(context, fragment.activity?.currentFocus)
    }

    private fun applyLinkMovementMethod(textView: TextView) {
        // Only web URLs become links; each tap opens the in-app web view, and returning true marks
        // the click as handled so the default link action does not also run.
        BetterLinkMovementMethod.linkify(Linkify.WEB_URLS, textView)
            .setOnLinkClickListener { _, url ->
                val intent = createWebViewActivityIntent(textView.context, url)
                textView.context.startActivity(intent)
                true
            }
    }
}
