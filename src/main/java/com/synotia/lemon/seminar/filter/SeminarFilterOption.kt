/*
 * Holds an optional location and date to filter by, and renders the date as text.
 */
package com.synotia.lemon.seminar.filter

import android.content.Context

import com.synotia.lemon.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SeminarFilterOption(
    val location: String? = null,
    val date: Date? = null
) {

    fun formattedDate(context: Context): String {
        // A null date gives an empty string. Otherwise the resource pattern formats the date under
        // Locale.ROOT, and the result is placed into the "from" text.
        return if (date == null) {
            ""
        } else {
            context.getString(R.string.seminar_filter_option_from, SimpleDateFormat(context.getString(R.string.seminar_date_format), Locale.ROOT).format(date))
        }
    }
}
