/*
 * Shows the user's active chats from a shared ChatViewModel. On tablets the selected chat's
 * messages appear beside the list in a ChatMessagesView; on phones, selecting a chat navigates to
 * a separate messages screen. onCreateView reads a one-shot target chat id from the arguments, and
 * onViewCreated wires the add button to a user search dialog and starts observing
 * model.activeChats. Each list emitted there passes through a single observer, which picks
 * currentChat using the flags updated and createdHere. The adapter's rows read currentChat for
 * their tablet highlight and send clicks back to onChatSelected or to a leave-chat dialog.
 */
package com.synotia.lemon.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.User
import com.synotia.lemon.util.isTablet
import com.synotia.lemon.view.CircleImageView

import kotlinx.android.synthetic.main.fragment_chat.*
import kotlinx.android.synthetic.main.fragment_chat.view.*

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel

import timber.log.Timber

class ChatListFragment : BaseFragment() {
  companion object {
    const val KEY_CHAT_ID = "key_chat_id"

    /**
     * Builds the arguments that make onCreateView open the given chat, stored under KEY_CHAT_ID.
     */
    fun argsFor(chatId: String): Bundle {
      return Bundle().apply {
        putString(KEY_CHAT_ID, chatId)
      }
    }
  }

  /**
   * Starts empty; the activeChats observer replaces its items with each new list.
   */
  private val chatAdapter = ActiveChatAdapter(listOf())
  private lateinit var chatSearchDialog: ChatSearchDialog
  /**
   * The selected chat; rows compare their chatId against it for the tablet highlight, and the
   * observer swaps in fresh objects with the same id.
   */
  private var currentChat: ActiveChat? = null
  /**
   * Initialized only on tablets, and every use is behind isTablet(); touching it on a phone would
   * throw UninitializedPropertyAccessException.
   */
  private lateinit var messagesView: ChatMessagesView
  private lateinit var targetChatId: String
  /**
   * Set once the first non-empty list has chosen a selection, so later updates don't fall back to
   * selecting the first chat again.
   */
  private var updated = false

  /**
   * Set when createChat reports no error, so the next list update opens the newly added chat
   * instead of running the usual selection.
   */
  private var createdHere = false

  private val dateFormatter by inject<DateFormatter>()
  val model by sharedViewModel<ChatViewModel>()
  private val lemonNavigator by inject<LemonNavigator>()

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    Timber.d("----- onCreateView, isTablet: ${isTablet()}")

    val view = inflater.inflate(R.layout.fragment_chat, container, false)

    // Missing arguments or a missing key give an empty string, which the rest of the fragment
    // reads as no target.
    targetChatId = arguments?.getString(KEY_CHAT_ID) ?: ""
    if (targetChatId.isNotEmpty()) {
      Timber.d("----- targetChatId: $targetChatId")
      // Just consume the argument so we don't do this again.
      arguments?.clear()
    }

    // On tablets the messages pane is made visible next to the list and bound to the shared model.
    if (isTablet()) {
      view.frgChatRoot.weightSum = 1f
      view.frgChatMessagesCnt.visibility = View.VISIBLE

      messagesView = ChatMessagesView(requireActivity(), dateFormatter)
      messagesView.onCreate(this, view, model)
    } else {
      // If we have a targetChatId, navigate to that chat immediately.
      if (targetChatId.isNotEmpty()) {
        // On phones the target chat opens at once, before any chat list has arrived.
        lemonNavigator.navigateToChatMessages(targetChatId)
      }
    }

    chatSearchDialog = ChatSearchDialog(requireActivity(), model)

    return view
  }

  override fun onViewCreated(
      view: View,
      savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)

    // Only warns; the button, recycler and observer are still set up below.
    if (!model.chatAvailable()) {
      PopupDialog.Builder(requireContext(), view.root as ViewGroup)
          .title(getString(R.string.chat_not_available_title))
          .body(getString(R.string.chat_not_available_body))
          .show()
    }

    frgChatAddBtn.setOnClickListener {
      // The chosen user comes back through this callback and goes to onUserSelected.
      chatSearchDialog.show(R.layout.dialog_chat_search, setOf()) { user ->
        Timber.d("----- back from dialog: $user")
        onUserSelected(user)
      }
    }

    setupActiveRecycler()

    model.activeChats.observe(viewLifecycleOwner, Observer { activeChats ->
      currentChat?.apply {
        Timber.d("----- currentChat: $chatName, $chatId")
      }

      if (activeChats != null) {
        // Computed before items are replaced, and compared with equals; for example, old [A, B]
        // and new [A, B, C] give [C], which the createdHere branch opens.
        val newItems = activeChats.minus(chatAdapter.items)
        Timber.d("----- added chats: $newItems")
        chatAdapter.items = activeChats

        // True only when something was selected and no chat in the new list has its id; with no
        // selection it is false.
        val currentChatWasRemoved = currentChat?.let { current ->
          activeChats.none { it.chatId == current.chatId }
        } ?: false

        Timber.d("----- currentChatWasRemoved: $currentChatWasRemoved")
        Timber.d("----- updated: $updated, createdHere: $createdHere")
        // Because && binds tighter than ||, this branch runs on the first non-empty list only (the
        // updated flag makes it one-time), or on any update where the selected chat has vanished;
        // but never on the update that brings a chat just created here, which opens that chat.
        if (!createdHere && (!updated && activeChats.isNotEmpty() || currentChatWasRemoved)) {
          updated = true

          if (activeChats.isNotEmpty()) {
            // targetChatId keeps its value after the arguments are cleared, so a later removal
            // looks for the target again; if it isn't found, currentChat is left unchanged.
            if (targetChatId.isNotEmpty()) {
              val foundTargetChat = activeChats.find { it.chatId == targetChatId }
              Timber.d("----- foundTargetChat: $foundTargetChat")
              if (foundTargetChat != null) {
                currentChat = foundTargetChat

                model.markAsRead(foundTargetChat)

                if (isTablet()) {
                  messagesView.update(foundTargetChat)
                }
              }
            } else {
              // Select the first chat.
              currentChat = activeChats.first()
              // On phones the first chat only becomes currentChat; it is neither marked read nor
              // opened.
              if (isTablet()) {
                // Mark as read first, then update the messages view.
                model.markAsRead(activeChats.first())

                messagesView.update(activeChats.first())
              }
            }
          } else {
            // Reached when the selected chat vanished and the list is empty; currentChat still
            // holds the removed chat.
            Timber.d("----- current removed")
            if (isTablet()) {
              messagesView.clear()
            }
          }
        } else if (createdHere) {
          createdHere = false
          // The list has been shown; a later update must not select its first chat again.
          updated = true

          // Takes the first chat that wasn't in the previous items as the created one; if there is
          // none, nothing is selected.
          val newChat = newItems.firstOrNull()
          newChat?.let { chat ->
            frgChatRecycler.let {
              onChatSelected(it, chat)
            }
          }
        } else {
          // Need to update current chat in any case.
          // Search for the same chat and pick that one from the list!
          if (currentChat != null) {
            // Swaps in the fresh object with the same id so the highlight and messages view show
            // current data; the old object is kept if no match exists.
            val foundChat = activeChats.find { it.chatId == currentChat!!.chatId } ?: currentChat!!
            currentChat = foundChat

            if (isTablet()) {
              messagesView.update(foundChat)
            }
          }
        }

        // A full refresh, so every row's highlight is recomputed against the new currentChat.
        chatAdapter.notifyDataSetChanged()
      }
    })
  }

  /* Life Cycle Stuff
   ********************************************************************************** */
  override fun onResume() {
    super.onResume()
    if (activity != null) {
      // Fetches on every resume; the results arrive through the activeChats observer set up in
      // onViewCreated.
      model.fetchChats()
    }
  }

  override fun onPause() {
    super.onPause()
    // Hides the search dialog so it doesn't stay open over the paused screen.
    chatSearchDialog.hide()

    if (isTablet()) {
      messagesView.onPause()
    }
  }

  /* Events
   ********************************************************************************** */
  internal fun onUserSelected(customer: User) {
    // Check for existing chat.
    val existingChat = model.findOneToOneChatWithUser(customer.id)
    // Reuses an existing one-to-one chat instead of creating a second one with the same user.
    if (existingChat != null) {
      frgChatRecycler.let {
        onChatSelected(it, existingChat)
      }
    } else {
      // Missing names become '?', e.g. a null firstName and lastName "X" give "? X".
      val chatName = "${customer.firstName ?: '?'} ${customer.lastName ?: '?'}"
      // A non-null error shows a toast; a null one sets createdHere, so the next activeChats
      // update selects the new chat.
      model.createChat(customer.id, chatName) {
        it?.let {
          showError("Das ging leider schief.")
        } ?: run {
          createdHere = true
        }
      }
    }
  }

  private fun showError(msg: String) {
    Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
        .show()
  }

  private fun onChatSelected(
      view: View,
      chat: ActiveChat
  ) {
    Timber.d("----- onChatSelected: ${chat.chatId}")

    // Both layouts mark the chat read and make it current before showing it.
    model.markAsRead(chat)

    currentChat = chat
    if (isTablet()) {
      messagesView.update(chat)
    } else {
      try {
        // An IllegalArgumentException from navigation is only logged; the chat stays selected and
        // marked read.
        lemonNavigator.navigateToChatMessages(chat.chatId)
      } catch (e: IllegalArgumentException) {
        Timber.e(e)
      }
    }

    // Posted to the view's queue, so the adapter refresh runs after the current click handling
    // instead of inside it.
    view.post {
      chatAdapter.notifyDataSetChanged()
    }
  }

  /**
   * Handles a long press by asking whether to leave the chat; pos is only logged.
   */
  private fun onChatSelectedAlt(
      chat: ActiveChat,
      pos: Int
  ) {
    Timber.d("----- onChatSelectedAlt: $pos")
    PopupDialog.Builder(requireContext(), root as ViewGroup)
        .title(getString(R.string.chat_leave_title))
        .body(String.format(getString(R.string.chat_leave_body), chat.chatName))
        .primaryButton(R.string.chat_leave_ok_btn) {
          // Only the primary button leaves the chat; the secondary button's handler does nothing.
          model.leaveChat(chat.channel)
        }
        .secondaryButton(R.string.chat_leave_cancel_btn) {
        }
        .show()
  }

  /* Views
   ********************************************************************************** */

  private fun setupActiveRecycler() {
    frgChatRecycler.layoutManager = LinearLayoutManager(context)
    frgChatRecycler.addItemDecoration(
        DividerItemDecoration(
            requireContext(),
            DividerItemDecoration.VERTICAL
        ).apply {
          // The non-null assertion throws if the divider drawable can't be loaded.
          setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.chat_item_divider)!!)
        }
    )
    frgChatRecycler.adapter = chatAdapter
  }

  inner class ActiveChatAdapter(
      var items: List<ActiveChat>
  ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int
    ): RecyclerView.ViewHolder {
      // There is a single row layout, so the view type is ignored.
      return ActiveChatViewHolder(layoutInflater.inflate(R.layout.item_active_chat, parent, false))
    }

    override fun getItemCount(): Int {
      return items.size
    }

    /**
     * The safe cast skips holders of other types, though onCreateViewHolder creates only
     * ActiveChatViewHolder.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        pos: Int
    ) {
      (holder as? ActiveChatViewHolder)?.bind(items[pos], pos)
    }
  }

  inner class ActiveChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Views are looked up once per holder and reused on every bind.
     */
    private val thumbnailImg: CircleImageView = itemView.findViewById(R.id.itemChatAvatarImg)
    private val nameTxt: TextView = itemView.findViewById(R.id.itemChatName)
    private val dateTxt: TextView = itemView.findViewById(R.id.itemChatDate)
    private val messageTxt: TextView = itemView.findViewById(R.id.itemChatMessage)
    private val badgeTxt: TextView = itemView.findViewById(R.id.itemChatBadge)

    fun bind(
        chat: ActiveChat,
        pos: Int
    ) {
      // The highlight is drawn only on tablets, where the selected chat stays visible next to the
      // list.
      if (isTablet()) {
        itemView.setBackgroundColor(
            if (currentChat?.let { it.chatId == chat.chatId } == true) {
              ContextCompat.getColor(requireContext(), R.color.kUsedGreyColor2)
            } else {
              ContextCompat.getColor(requireContext(), R.color.kUsedChatBackColor)
            }
        )
      }

      // Listeners are set again on each bind so they capture this row's current chat and position.
      itemView.setOnClickListener {
        onChatSelected(it, chat)
      }
      itemView.setOnLongClickListener {
        onChatSelectedAlt(chat, pos)
        true
      }

      // The badge is hidden unless the unread count is above zero.
      badgeTxt.visibility = if (chat.unreadMessageCount > 0) View.VISIBLE else View.GONE
      badgeTxt.setText(
          chat.unreadMessageCount.toString()
      )

      Timber.d("----- bind: ${chat.chatName}, group: ${chat.isGroupChat}, size: ${chat.userIds.size}")
      if (chat.isGroupChat) {
        thumbnailImg.setImageResource(R.drawable.layer_list_chat_group)
      } else {
        if (chat.userAvatarUrl.trim()
                .isNotEmpty()
        ) {
          GlideApp.with(this@ChatListFragment)
              .load(chat.userAvatarUrl)
              .into(thumbnailImg)
        } else {
          // Clearing cancels any pending Glide load, so a recycled row doesn't show an earlier
          // chat's avatar.
          GlideApp.with(this@ChatListFragment)
              .clear(thumbnailImg)
          thumbnailImg.setImageDrawable(null)
        }
      }
      nameTxt.text = chat.chatName
      // A null last message shows as "---".
      messageTxt.text = chat.message ?: "---"
      dateTxt.text = dateFormatter.format(chat.activeDate)
    }

  }
}
