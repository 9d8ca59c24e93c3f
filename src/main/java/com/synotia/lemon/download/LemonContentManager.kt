/*
 * Records, in SharedPreferences, each downloaded asset's file name and modified time, keyed by a
 * fixed prefix plus the asset id. saveDownload writes both values, and the getters return null for
 * an id that was never saved.
 */
package com.synotia.lemon.download

import android.content.SharedPreferences
import com.synotia.lemon.persistence.Asset
import java.util.Date

private const val KEY_CONTENT_FILENAME = "KEY_CONTENT_FILENAME_"
private const val KEY_CONTENT_MODIFIED_DATE = "KEY_CONTENT_MODIFIED_DATE_"

class LemonContentManager(private val sharedPreferences: SharedPreferences) {

    fun saveDownload(content: Asset) {

        // An asset that was never modified uses its creation date instead.
        val modifiedDate = content.lastModifiedDate ?: content.createdDate

        // The two values are written in separate edits, each applied on its own.
        sharedPreferences.edit().putString(getFilenameKey(content.id), content.contentFileName).apply()
        // The date is stored as millisecond text, which getLastModifiedDate turns back into a
        // Date.
        sharedPreferences.edit().putString(getModifiedDateKey(content.id), modifiedDate.time.toString()).apply()
    }

    fun getDownloadedFileName(contentId: Int): String? {
        return sharedPreferences.getString(getFilenameKey(contentId), null)
    }

    fun getLastModifiedDate(contentId: Int): Date? {
        return sharedPreferences.getString(getModifiedDateKey(contentId), null)?.let {
            try {
                // Parses the milliseconds stored by saveDownload. Text that is no number yields
                // null instead of throwing.
                Date(it.toLong())

            } catch (e: NumberFormatException) {
                // TODO log error
                null
            }
        }
    }

    private fun getFilenameKey(contentId: Int): String {
        // For example, id 42 gives the key "KEY_CONTENT_FILENAME_42".
        return KEY_CONTENT_FILENAME + contentId
    }

    private fun getModifiedDateKey(contentId: Int): String {
        return KEY_CONTENT_MODIFIED_DATE + contentId
    }
}
