/*
 * Each call returns a new Date of now; subclasses override getDate.
 */
package com.synotia.lemon.util

import java.util.Date

/**
 * The current time, asked for through one object so the date checks can be given another clock.
 */
open class DateProvider {
    open fun getDate(): Date = Date()
}
