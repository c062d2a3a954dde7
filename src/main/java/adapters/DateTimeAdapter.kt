package adapters

import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import imageutil.format
import org.joda.time.DateTime

/**
 * Converts DateTime values to and from GraphQL custom type values
 */
class DateTimeAdapter : CustomTypeAdapter<DateTime> {
    override fun decode(value: CustomTypeValue<*>): DateTime {
        // The scalar's string form must be ISO-8601, or parse throws.
        return DateTime.parse(value.value.toString())
    }

    override fun encode(value: DateTime): CustomTypeValue<*> {
        // Printed in UTC with a literal 'Z', by the same format the preferences use.
        return CustomTypeValue.GraphQLString(value.format())
    }
}
