package adapters

import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Converts DateTime values to and from GraphQL custom type values
 */
class DateTimeAdapter : CustomTypeAdapter<DateTime> {
    override fun decode(value: CustomTypeValue<*>): DateTime {
        // The scalar's string form must be ISO-8601, or parse throws.
        return DateTime.parse(value.value.toString())
    }

    override fun encode(value: DateTime): CustomTypeValue<*> {
        // Encoded with a literal 'Z' but local-time fields, so it matches UTC only when the zone
        // is UTC.
        return CustomTypeValue.GraphQLString(
            DateTime(value).toString(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
        )
    }
}
