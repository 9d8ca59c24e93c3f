/*
 * Shows a loading layout whose text line is hidden unless a string resource id was passed in the
 * fragment arguments. The companion builds that arguments bundle, and onCreateView reads it back
 * through textResource.
 */
package com.synotia.lemon.training.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.synotia.lemon.R

class FragmentLoading : Fragment() {

    companion object {
        private const val ARG_TEXT_RESOURCE = "ARG_TEXT_RESOURCE"
        private const val INVALID_TEXT_RESOURCE = -1

        /**
         * A null textRes leaves the key out of the bundle, so the fragment later falls back to
         * INVALID_TEXT_RESOURCE and keeps the text hidden.
         */
        fun argsForQuestionFragment(textRes: Int?): Bundle {
            val args = Bundle()
            if (textRes != null) {
                args.putInt(ARG_TEXT_RESOURCE, textRes)
            }
            return args
        }
    }

    /**
     * The value is -1 both when arguments are missing and when the key was never stored.
     */
    private val textResource
        get() = arguments?.getInt(ARG_TEXT_RESOURCE, INVALID_TEXT_RESOURCE) ?: INVALID_TEXT_RESOURCE

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_loading, container, false)
        // Only a real resource id makes the text view visible and sets its text.
        if (textResource != INVALID_TEXT_RESOURCE) {
            val headerTextView = view.findViewById<TextView>(R.id.loading_text)
            headerTextView.visibility = View.VISIBLE
            headerTextView.setText(textResource)
        }
        return view
    }
}
