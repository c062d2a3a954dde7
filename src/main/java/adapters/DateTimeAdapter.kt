package adapters

import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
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
        // The pattern ends in a literal 'Z', so the value is printed in UTC.
        return CustomTypeValue.GraphQLString(
            DateTime(value, DateTimeZone.UTC).toString(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
        )
    }
}
