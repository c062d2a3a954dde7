package imageutil

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Prints the time in UTC, as the literal 'Z' suffix says.
 */
fun DateTime.format(): String {
    // Define the date format with ISO definition
    val defaultDateTimeFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZoneUTC()
    return defaultDateTimeFormat.print(this)
}
