package com.fenranex.goodmorningpicturequotes.db.converters

import androidx.room.TypeConverter
import imageutil.format
import org.joda.time.DateTime

/**
 * Simple converter for DateTime objects (stored as an ISO DateTime string).
 */
class DateTimeConverter {

    /**
     * Room applies this when writing createdAt and updatedAt. Because every stored value is
     * printed in UTC in one fixed format, the timestamps sort correctly as plain strings.
     */
    @TypeConverter
    fun fromDateTime(date: DateTime): String {
        // The same UTC form with a literal 'Z' that the preferences and the API use
        return date.format()
    }

    @TypeConverter
    fun toDateTime(stringDate: String): DateTime {
        // Accepts the ISO form written above; a blank or malformed string throws instead of
        // returning null.
        return DateTime.parse(stringDate)
    }

}
