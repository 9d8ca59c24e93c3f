/*
 * Formats a date with a fresh DateFormat on each call, in medium date style or short time style.
 * The current default locale is read at the call, so a language change shows at once.
 */
package com.synotia.lemon.util

import java.text.DateFormat
import java.util.Date
import java.util.Locale

/** What of a date DateFormatUtil shows. */
enum class FormatType {
    OnlyDate,
    OnlyTime
}

/**
 * Dates and times as the screens show them, in the device's language.
 */
object DateFormatUtil {
    fun format(date: Date, formatType: FormatType = FormatType.OnlyDate): String =
        when (formatType) {
            FormatType.OnlyDate -> DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
            FormatType.OnlyTime -> DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())
        }.format(date)
}
