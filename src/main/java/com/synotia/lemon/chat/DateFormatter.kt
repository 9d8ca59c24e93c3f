/*
 * Turns a chat timestamp into styled text made of a day label and a time. The day label is
 * "today", "yesterday" or a formatted date. Patterns, labels and the combining format all come
 * from string resources.
 */
package com.synotia.lemon.chat

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.text.SpannedString
import com.synotia.lemon.R
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

class DateFormatter(context: Context) {

    private var context: Context = context

    /**
     * Patterns are read from resources once, at construction.
     */
    val simpleDateFormatter = DateTimeFormatter.ofPattern(context.getString(R.string.chat_date_formatter))
    val dayFormatter = DateTimeFormatter.ofPattern(context.getString(R.string.chat_day_formatter))

    fun format(date: LocalDateTime?): Spanned {

        if (date == null) {
            return SpannedString("--:--")
        }

        val currentDate = LocalDateTime.now()

        // Compares day-of-year and year; with now on day 45 and the date on day 44 of the same
        // year, isYesterday is true.
        val isToday = (currentDate.dayOfYear == date.dayOfYear && currentDate.year == date.year)
        val isYesterday = (currentDate.dayOfYear == (date.dayOfYear + 1) && currentDate.year == date.year)

        // Takes the day label first and the time second, and is parsed as HTML so that markup in
        // it becomes spans.
        val format = context.getString(R.string.chat_datestr_format)

        val dateStr: Spanned = if (isToday) {
            Html.fromHtml(String.format(format, context.getString(R.string.chat_today), date.format(simpleDateFormatter)))
        } else if (isYesterday) {
            Html.fromHtml(String.format(format, context.getString(R.string.chat_yesterday), date.format(simpleDateFormatter)))
        } else {
            Html.fromHtml(String.format(format, date.format(dayFormatter), date.format(simpleDateFormatter)))
        }


        return dateStr
    }
}
