/*
 * Supplies a new DateTimeAdapter for the Apollo client's DATETIME custom type.
 */
package adapters

import com.apollographql.apollo.api.CustomTypeAdapter
import org.joda.time.DateTime

object DateTimeAdapters {

    fun createAdapter(): CustomTypeAdapter<DateTime> {
        return DateTimeAdapter()
    }
}
