package imageutil

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Pattern letters print the local time, while the literal 'Z' suffix claims UTC.
 */
fun DateTime.format(): String {
    // Define the date format with ISO definition
    val defaultDateTimeFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    return defaultDateTimeFormat.print(this)
}
