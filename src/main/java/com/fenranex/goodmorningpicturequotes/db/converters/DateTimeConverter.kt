package com.fenranex.goodmorningpicturequotes.db.converters

import androidx.room.TypeConverter
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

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
        // The pattern ends in a literal 'Z', so the value has to be printed in UTC
        val formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZoneUTC()
        return formatter.print(date)
    }

    @TypeConverter
    fun toDateTime(stringDate: String): DateTime {
        // Accepts the ISO form written above; a blank or malformed string throws instead of
        // returning null.
        return DateTime.parse(stringDate)
    }

}
