/*
 * Builds a support form from parts passed in the arguments as JSON strings, with one titled block
 * per part and one EditText per field. Every field's text is pushed to the activity-scoped
 * SupportViewModel as an (id, text) pair, both initially and on each edit. The send button checks
 * the mandatory fields and, if all are filled, posts the form type to the view model. The
 * editTexts and fields lists are filled together by buildPart and read together by the send
 * handler.
 */
package com.synotia.lemon.support.detail

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.gson.Gson
import com.synotia.lemon.R
import com.synotia.lemon.support.SupportField
import com.synotia.lemon.support.SupportPart
import com.synotia.lemon.support.SupportViewModel
import com.synotia.lemon.util.getInputViewBackgroundColor

class SupportDetailFragment : Fragment() {

    companion object {
        /**
         * Each part is serialized to its own JSON string with Gson, and setupUi deserializes them
         * back in the same order.
         */
        fun bundle(
            type: Int,
            title: String,
            parts: List<SupportPart>
        ): Bundle {
            val bundle = Bundle()
            bundle.putInt(KEY_TYPE, type)
            bundle.putString(KEY_TITLE, title)
            bundle.putStringArray(
                KEY_SUPPORT_PARTS,
                parts.map { part -> Gson().toJson(part) }.toTypedArray()
            )
            return bundle
        }

        private const val KEY_TYPE = "KEY_TYPE"
        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_SUPPORT_PARTS = "KEY_SUPPORT_PARTS"
    }

    val viewModel: SupportViewModel by activityViewModels()
    /**
     * These lists run in parallel, since buildPart appends to both at once. Index i in editTexts
     * is the view for fields[i], and the send validation depends on that pairing.
     */
    private val editTexts = ArrayList<EditText>()
    private val fields = ArrayList<SupportField>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_support_detail, container, false)

        // onCreateView can run again on the same fragment instance when the view is recreated.
        // Without clearing, stale views from the old layout would stay and the form would be
        // validated twice.
        editTexts.clear()
        fields.clear()
        setupUi(view)

        return view
    }

    private fun setupUi(view: View) {
        // With no arguments, the type falls back to -1, the title is null and no parts are built.
        val type = arguments?.getInt(KEY_TYPE) ?: -1
        val title = arguments?.getString(KEY_TITLE)
        val parts =
            arguments?.getStringArray(KEY_SUPPORT_PARTS)
                ?.map { part -> Gson().fromJson(part, SupportPart::class.java) }
                ?: emptyList()

        view.findViewById<TextView>(R.id.support_title).apply {
            text = title
        }

        parts.forEach { part ->
            view.findViewById<LinearLayout>(R.id.support_layout).apply {
                addView(
                    Space(
                        this@SupportDetailFragment.context
                    ).apply {
                        minimumHeight = 32
                    })
                // Each part is preceded by a 32-pixel spacer. Its text changes are forwarded as
                // the view model's textChanged value.
                addView(buildPart(part) { id, text -> viewModel.textChanged.value = Pair(id, text) })
            }
        }

        view.findViewById<Button>(R.id.support_send).apply {
            setOnClickListener {
                var success = true
                // Every field is checked without stopping at the first failure, so each empty
                // mandatory field shows its own error. Text that is only whitespace counts as
                // empty.
                for (index in editTexts.indices) {
                    val field = editTexts[index]
                    val required = fields[index].isMandatory
                    if (required && field.text.toString().trim().isEmpty()) {
                        field.error = this@SupportDetailFragment.context?.getString(R.string.support_mandatory_field)
                        success = false
                    }
                }
                if (success) {
                    // submitted is only set when no mandatory field failed. It carries the type
                    // given to bundle, or -1 when none was given.
                    viewModel.submitted.value = type
                }
            }
        }
    }

    private fun buildPart(part: SupportPart, onTextChanged: (Int, String) -> Unit): View {
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        layout.addView(TextView(layout.context, null, 0, R.style.ProfileDetail).apply {
            text = part.title
            setTextColor(ContextCompat.getColor(context, R.color.kUsedDialogTextColor))
        })
        part.fields.forEach { field ->
            layout.addView(
                Space(layout.context).apply {
                    minimumHeight = 8
                })
            val editText = EditText(layout.context).apply {
                setPadding(32, 32, 32, 32)
                context.getInputViewBackgroundColor()?.let {
                    setBackgroundColor(
                        it
                    )
                }
                hint = field.name
                textSize = 14.0f
                setText(field.text)
                // The initial text is reported directly because setText runs before the watcher is
                // attached, so it does not trigger the watcher. This gives the view model a value
                // for every field, even one the user never edits.
                onTextChanged(field.id, field.text)

                minLines = field.minLines
                // Only fields with minLines of exactly 1 become single-line with a Next action.
                // Any other value leaves a multi-line input.
                if (field.minLines == 1) {
                    setSingleLine()
                    imeOptions = EditorInfo.IME_ACTION_NEXT
                }

                gravity = Gravity.START
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int, count: Int, after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    // Each edit reports the field's full current text together with its id, not
                    // the changed range.
                    override fun afterTextChanged(s: Editable?) {
                        s?.let {
                            onTextChanged(field.id, it.toString())
                        }

                    }
                })
                editTexts.add(this)
                fields.add(field)
            }
            layout.addView(editText)
        }
        return layout
    }
}
