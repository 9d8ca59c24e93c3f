/*
 * Room type converters for content types and dates.
 */
package com.synotia.lemon.persistence

import androidx.room.TypeConverter
import com.synotia.lemon.network.model.ContentType
import java.util.Date

/**
 * A content type is stored as the server's code for it (ContentType.code), so the column keeps the
 * numbers the server sends.
 */
class ContentTypeConverter {
    /**
     * Room applies this whenever it reads the column, and ContentType.fromInt decides what an
     * unknown code becomes.
     */
    @TypeConverter
    fun longToEnum(value: Int): ContentType = ContentType.fromInt(value)

    @TypeConverter
    fun enumToLong(type: ContentType): Int = type.code
}

/**
 * Dates are stored as milliseconds since the epoch; null stays null.
 */
class DateConverter {
    @TypeConverter
    fun dateToLong(date: Date?): Long? = date?.time

    @TypeConverter
    fun longToDate(value: Long?): Date? = value?.let { Date(it) }
}
