/*
 * Takes the language code of the first configured locale, e.g. "de" on a German device, and "en"
 * when the list is empty.
 */
package com.synotia.lemon.util

import android.content.Context

/** The language the app shows, as sent to the server ("de", "en", ...). */
class LanguageProvider(private val context: Context) {

    fun getCurrentLanguage(): String {
        val locales = context.resources.configuration.locales
        return if (locales.isEmpty) "en" else locales[0].language
    }
}
