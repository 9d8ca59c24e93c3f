package com.synotia.lemon.util

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

private const val utc = "UTC"

/**
 * Converts [Date] from UTC to the device's default time zone
 */
fun Date.toLocalTimeZone(): Date {
    val sourceTZ = TimeZone.getTimeZone(utc)
    val destinationTZ = TimeZone.getDefault()

    return this.changeTimezone(sourceTZ, destinationTZ)
}

/**
 * Converts [Date] from the device's default time zone to UTC
 */
fun Date.toUTCTimeZone(): Date {
    val sourceTZ = TimeZone.getDefault()
    val destinationTZ = TimeZone.getTimeZone(utc)

    return this.changeTimezone(sourceTZ, destinationTZ)
}

/**
 * Changes time zone of current [Date] from [fromTZ] to [toTZ] time zones
 */
fun Date.changeTimezone(fromTZ: TimeZone, toTZ: TimeZone): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    val timeInMillis = cal.timeInMillis
    // Both offsets are taken at this instant, so daylight saving applies as it stood then. From
    // UTC to a UTC+2 default, offset is -7200000 and the result lies two hours later.
    val offset = fromTZ.getOffset(timeInMillis) - toTZ.getOffset(timeInMillis)
    val newTimeInMillis = timeInMillis - offset
    val newCal = Calendar.getInstance()
    newCal.timeInMillis = newTimeInMillis

    return newCal.time
}
