/*
 * Combines a venue's day with its time-of-day string into one Date. The public extensions and the
 * plain function all go through withTime. withTime parses the time in the app's format and copies
 * only hour and minute onto the day.
 */
package com.synotia.lemon.seminar

import android.content.Context
import com.synotia.lemon.R
import com.synotia.lemon.persistence.SeminarVenue
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The venue's start: its start day with startTime (R.string.seminar_time_format) as the time of
 * day. A missing or unreadable time leaves the bare day.
 */
fun SeminarVenue.getStartDateWithTime(context: Context): Date = withTime(startDate, startTime, context)

/** The venue's end: its end day with endTime, as getStartDateWithTime. */
fun SeminarVenue.getEndDateWithTime(context: Context): Date = withTime(endDate, endTime, context)

/** getStartDateWithTime with the venue passed as an argument. */
@JvmName("getStartDateWithTimeOf")
fun getStartDateWithTime(seminarVenue: SeminarVenue, context: Context): Date = seminarVenue.getStartDateWithTime(context)

private fun withTime(day: Date, time: String?, context: Context): Date {
    val timeOfDay = try {
        // Locale.ROOT keeps parsing independent of the device language; a null time skips parsing
        // and returns the bare day.
        time?.let { SimpleDateFormat(context.getString(R.string.seminar_time_format), Locale.ROOT).parse(it) }
    } catch (e: ParseException) {
        null
    } ?: return day
    val clock = Calendar.getInstance().apply { this.time = timeOfDay }
    return Calendar.getInstance().apply {
        // Seconds and milliseconds are zeroed, so any time part already stored in the day is fully
        // replaced by the parsed hour and minute.
        this.time = day
        set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY))
        set(Calendar.MINUTE, clock.get(Calendar.MINUTE))
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time
}
