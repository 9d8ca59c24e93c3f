/*
 * Shows an inline user search panel: show inflates a layout, adds it to the activity's dialogRoot
 * container, wires the input field and result list, then focuses the field and opens the keyboard.
 * Typed text goes through searchUsers to the view model. The view model's callback fills
 * ResultAdapter after dropping users whose id is in skipIds. Tapping a row removes the panel,
 * resets the field and list, and passes the user to the callback given to show.
 */
package com.synotia.lemon.chat

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.persistence.User
import com.synotia.lemon.util.hideKeyboard
import com.synotia.lemon.util.showKeyboard
import com.synotia.lemon.view.CircleImageView
import timber.log.Timber

class ChatSearchDialog(val context: Activity, val model: ChatViewModel) {

    /**
     * Ids to leave out of results, set by show. Only the listeners that show installs lead to
     * searchUsers, so it is always set before it is read.
     */
    private lateinit var skipIds: Set<Int>

    /**
     * Created once and reused across show calls; its items list is replaced wholesale on each
     * search.
     */
    private val searchResultAdapter = ResultAdapter(emptyList())
    private lateinit var searchChatDialog: View

    private lateinit var callback: (customer: User) -> Unit


    fun show(resId: Int, skipIds: Set<Int>, onSelected: (user: User) -> Unit) {

        callback = onSelected
        this.skipIds = skipIds

        // A fresh view is inflated without a parent on every show and attached to the container
        // further down.
        searchChatDialog = LayoutInflater.from(context).inflate(resId, null)
        searchChatDialog.findViewById<ImageView>(R.id.frgChatSearchCloseBtn).setOnClickListener {
            hide()
        }

        // The search key reruns the search for text of two or more characters and returns true to
        // consume the action. Shorter text leaves the action to the default handling.
        searchChatDialog.findViewById<EditText>(R.id.frgChatSearchEdt).setOnEditorActionListener { _, actionId, _ ->
            var handle = false
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Timber.d("----- search")
                val searchValue = searchChatDialog.findViewById<EditText>(R.id.frgChatSearchEdt).text.toString()
                if (searchValue.length >= 2) {
                    searchUsers(searchValue)
                    handle = true
                }
            }
            handle
        }

        // Searches after every edit. searchUsers clears the results below two characters, so
        // deleting text empties the list.
        searchChatDialog.findViewById<EditText>(R.id.frgChatSearchEdt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                searchUsers(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        searchChatDialog.findViewById<RecyclerView>(R.id.frgChatSearchResultRcl).layoutManager = LinearLayoutManager(context)

        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded.
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.item_divider)!!)

        searchChatDialog.findViewById<RecyclerView>(R.id.frgChatSearchResultRcl).addItemDecoration(divider)
        searchChatDialog.findViewById<RecyclerView>(R.id.frgChatSearchResultRcl).adapter = searchResultAdapter

        // The panel lives inside the activity's dialogRoot container, not in a separate window,
        // and hide removes it from that same container.
        context.findViewById<ViewGroup>(com.synotia.kevb.R.id.dialogRoot).addView(searchChatDialog)

        searchChatDialog.findViewById<EditText>(R.id.frgChatSearchEdt).requestFocus()
        showKeyboard(searchChatDialog.findViewById(R.id.frgChatSearchEdt))
    }

    fun hide() {
        // Lets hide run before the first show, where reading the lateinit view would throw.
        if (::searchChatDialog.isInitialized) {
            context.findViewById<ViewGroup>(com.synotia.kevb.R.id.dialogRoot).removeView(searchChatDialog)
        }
        hideKeyboard()
    }

    private fun showKeyboard(editText: EditText) {
        context.showKeyboard(editText, 1)
    }

    private fun hideKeyboard() {
        context.hideKeyboard(context.currentFocus)
    }

    private fun searchUsers(query: String) {
        // For example, "a" clears the list at once, while "an" queries the model. Results arrive
        // through the lambda, and users whose id is in skipIds are removed before display.
        if (query.length >= 2) {
            model.searchUser(query)
            { customers ->
                searchResultAdapter.items = customers.filter { item -> !skipIds.contains(item.id) }
                // The adapter has no diffing, so the whole list is redrawn.
                searchResultAdapter.notifyDataSetChanged()
            }
        } else {
            searchResultAdapter.items = emptyList()
            searchResultAdapter.notifyDataSetChanged()
        }
    }

    private fun onUserSelected(item: User) {
        // The panel is removed before the callback runs, so the callback sees the screen without
        // it.
        hide()
        // Clearing the text fires the TextWatcher, which calls searchUsers with an empty query and
        // so also empties the list.
        searchChatDialog.findViewById<EditText>(R.id.frgChatSearchEdt).setText("")
        searchResultAdapter.items = emptyList()
        hideKeyboard()
        callback(item)
    }

    inner class SearchResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var imageView: CircleImageView = view.findViewById(R.id.civ_item_search_result_image)
        var nameTextView: TextView = view.findViewById(R.id.tv_item_search_result_name)
        var eMailTextView: TextView = view.findViewById(R.id.tv_item_search_result_email)

    }

    /**
     * Shows the current results; callers assign items and then must call notifyDataSetChanged.
     */
    inner class ResultAdapter(
            var items: List<User>
    ) : RecyclerView.Adapter<SearchResultViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, type: Int): SearchResultViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false)
            return SearchResultViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
            val item = items[position]

            // Glide shows the fallback drawable when avatarUrl is null.
            GlideApp.with(context)
                    .load(item.avatarUrl)
                    .fallback(R.drawable.layer_list_chat_profile)
                    .into(holder.imageView)

            holder.nameTextView.text = item.firstName + " " + item.lastName

            // An address made only of spaces counts as missing, so "  " hides the field.
            if (item.email?.trim().isNullOrEmpty())
                holder.eMailTextView.visibility = View.GONE
            else {
                // Recycled holders may have been hidden for a user without e-mail
                holder.eMailTextView.visibility = View.VISIBLE
                holder.eMailTextView.text = "(" + item.email + ")"
            }

            // The listener is set on each bind, so a recycled row selects the user it currently
            // shows.
            holder.itemView.setOnClickListener {
                onUserSelected(item)
            }
        }
    }

}
