package adapters

import imageutil.format
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

class DateTimeAdapterTest {

    @Test
    fun aTimeOutsideUtcIsWrittenAsItsUtcInstant() {
        val tenAtPlusTwo = DateTime(2024, 2, 1, 10, 0, DateTimeZone.forOffsetHours(2))
        assertEquals("2024-02-01T08:00:00.000Z", DateTimeAdapter().encode(tenAtPlusTwo).value)
        assertEquals("2024-02-01T08:00:00.000Z", tenAtPlusTwo.format())
    }
}
