/*
 * Hosts the support form and sends what the user typed. onCreate clears the shared
 * SupportViewModel and builds a form with one part. onViewCreated observes text changes into
 * texts, and a submit triggers send. send joins the texts into one comment, hands it to
 * NetworkManager off the main thread, then shows a thank-you dialog whose OK leaves the screen.
 */
package com.synotia.lemon.support

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.support.detail.SupportDetailFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * The support screen, from the profile or from a content's footer: a SupportDetailFragment form
 * whose texts are sent to the backend as one support entry (queued offline by NetworkManager).
 */
class SupportFragment : BaseFragment() {

    private val networkManager: NetworkManager by inject()
    private val lemonNavigator: LemonNavigator by inject()
    private val viewModel: SupportViewModel by activityViewModels()

    /** Latest text per field id, as the form reports it. */
    private val texts = HashMap<Int, String>()
    /**
     * Null for a general request; it is set only when the arguments carry a content id, which
     * makes the request TYPE_CONTENT.
     */
    private var contentId: Int? = null
    private lateinit var parts: List<SupportPart>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cleared before the observers attach, because LiveData would otherwise replay an earlier
        // screen's last text or submit.
        viewModel.clear()
        // The containsKey check is needed because getInt returns 0 for a missing key, which would
        // look like a real content id.
        contentId = arguments?.takeIf { it.containsKey(KEY_CONTENT_ID) }?.getInt(KEY_CONTENT_ID)
        parts = listOf(
            SupportPart(
                getString(R.string.profile_support),
                listOf(SupportField(FIELD_MESSAGE, getString(R.string.chat_message_hint), "", 5, true))
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context).apply { id = R.id.content_frame }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null values, as set by clear, are skipped; a later change for the same field id
        // overwrites the earlier text.
        viewModel.textChanged.observe(viewLifecycleOwner, Observer { change ->
            change?.let { texts[it.first] = it.second }
        })
        viewModel.submitted.observe(viewLifecycleOwner, Observer { type ->
            type?.let {
                // Reset first, so that each submit is handled once and is not re-delivered when
                // the view is re-created.
                viewModel.submitted.value = null
                send(it)
            }
        })

        if (savedInstanceState == null) {
            val preTitle = arguments?.getString(KEY_PRE_TITLE) ?: ""
            // For example, "Module 3" and "Basics" give "Module 3 | Basics"; if both are empty,
            // the title falls back to support_title.
            val title = arguments?.getString(KEY_TITLE) ?: ""
            // A content's support form is headed by the content's title and info.
            val formTitle = listOf(preTitle, title).filter { it.isNotEmpty() }.joinToString(" | ")
                .ifEmpty { getString(R.string.support_title) }
            val type = if (contentId != null) TYPE_CONTENT else TYPE_GENERAL
            childFragmentManager.beginTransaction()
                .replace(R.id.content_frame, SupportDetailFragment::class.java, SupportDetailFragment.bundle(type, formTitle, parts))
                .commit()
        }
    }

    /**
     * A field that was never edited contributes its prefilled text. Each text is trimmed, and
     * empty ones are dropped, so "  Hi  " is sent as "Hi".
     */
    private fun send(type: Int) {
        // One entry per form: the texts of all fields in form order, one per line.
        val comment = parts.flatMap { it.fields }
            .map { (texts[it.id] ?: it.text).trim() }
            .filter { it.isNotEmpty() }
            .joinToString("\n")
        // Runs in GlobalScope, so the send completes even if the user leaves the screen.
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                networkManager.sendSupportEntry(type, contentId, comment)
            }
            // If the activity or dialogRoot is gone, the thank-you dialog is skipped.
            val root = activity?.findViewById<ViewGroup>(com.synotia.kevb.R.id.dialogRoot) ?: return@launch
            PopupDialog.Builder(root.context, root)
                .title(R.string.leave_a_comment_thanks_title)
                .body(R.string.leave_a_comment_thanks_description)
                .isCancelable(false)
                .primaryButton(R.string.button_ok) { lemonNavigator.onBackPressed() }
                .show()
        }
    }

    companion object {
        const val TYPE_GENERAL = 1
        const val TYPE_CONTENT = 2
        private const val FIELD_MESSAGE = 1

        private const val KEY_CONTENT_ID = "KEY_CONTENT_ID"
        private const val KEY_PRE_TITLE = "KEY_PRE_TITLE"
        private const val KEY_TITLE = "KEY_TITLE"

        /**
         * Arguments for a new SupportFragment; a null contentId leaves the key out, which makes it
         * a general request.
         */
        fun bundle(contentId: Int?, preTitle: String, title: String): Bundle = Bundle().apply {
            contentId?.let { putInt(KEY_CONTENT_ID, it) }
            putString(KEY_PRE_TITLE, preTitle)
            putString(KEY_TITLE, title)
        }
    }
}
