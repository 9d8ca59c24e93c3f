/*
 * Shows a bundled HTML asset in a WebView, choosing the most specific localized variant of a base
 * file name that exists in the assets. create stores the base name and an optional country code as
 * arguments. onViewCreated reads them, falls back to the default locale's country and loads the
 * asset name that getLocalizedFileWithCountryCode returns, found by trying to open candidate files
 * until one succeeds.
 */
package com.synotia.lemon.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.Fragment
import com.synotia.lemon.R
import java.util.Locale

class StaticHtmlFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_static_html, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a file name the view stays empty.
        val assetFileName = arguments?.getString(ARG_FILE_NAME) ?: return
        // Upper-casing with the root locale keeps the file name free of locale-specific casing
        // rules.
        val countryCode = (arguments?.getString(StaticHtmlFragment.ARG_COUNTRY_CODE) ?: Locale.getDefault().country).toUpperCase(Locale.ROOT)

        val htmlFile = getLocalizedFileWithCountryCode(assetFileName, countryCode)
        view.findViewById<WebView>(R.id.webview).loadUrl("file:///android_asset/$htmlFile")
    }

    /**
     * Tries name-COUNTRY-language.html for each user language in preference order, then
     * name-COUNTRY.html, then name-language.html for each language. Otherwise it returns
     * name-de.html unchecked. For example, base terms with country CH and languages fr then de
     * tries terms-CH-fr.html, terms-CH-de.html, terms-CH.html, terms-fr.html and terms-de.html. A
     * failed open throws and moves on to the next candidate.
     */
    private fun getLocalizedFileWithCountryCode(filename: String, countryCode: String): String {
        val languages = LocaleListCompat.getDefault()
        val mgr = this.resources.assets
        val d: Int = languages.size()
        // The guard keeps an empty locale list from being indexed.
        if (d > 0) {
            var ix = 0
            while (true) {
                val languageCode = languages[ix++]
                try {
                    val filename2 = "$filename-$countryCode-${languageCode!!.language}.html"
                    mgr.open(filename2)
                    return filename2
                } catch (ex: Exception) {
                }
                if (ix >= d) break
            }
        }
        try {
            val filename2 = "$filename-$countryCode.html"
            mgr.open(filename2)
            return filename2
        } catch (ex: Exception) {
        }
        if (d > 0) {
            var ix = 0
            while (true) {
                val languageCode = languages[ix++]
                try {
                    val filename2 = "$filename-${languageCode!!.language}.html"
                    mgr.open(filename2)
                    return filename2
                } catch (ex: Exception) {
                }
                if (ix >= d) break
            }
        }
        return "$filename-de.html"
    }
    companion object {
        private const val ARG_FILE_NAME = "ARG_FILE_NAME"
        private const val ARG_COUNTRY_CODE = "ARG_COUNTRY_CODE"
        /**
         * countryCode may be null, in which case onViewCreated uses the default locale's country.
         */
        fun create(assetFileName: String, countryCode: String?): StaticHtmlFragment {
            return StaticHtmlFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_FILE_NAME, assetFileName)
                    putString(ARG_COUNTRY_CODE, countryCode)
                }
            }
        }
    }
}
