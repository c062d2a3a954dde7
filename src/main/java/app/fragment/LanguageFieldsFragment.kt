package app.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter

/**
 * LanguageFieldsFragment
 * @property __typename The name of the GraphQL type.
 * @property code The code of this language.
 * @property name The name of this language.
 */
data class LanguageFieldsFragment(
    /** The name of the GraphQL type. */
    val __typename: String,
    /** The code of this language. */
    val code: String,
    /** The name of this language. */
    val name: String
) {
    /**
     * Writes the fields in the same order as RESPONSE_FIELDS, so a written fragment can be read
     * back by map.
     */
    fun marshaller() = object : ResponseFieldMarshaller {
        override fun marshal(writer : ResponseWriter) {
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], code)
            writer.writeString(RESPONSE_FIELDS[2], name)
            }
    }

    companion object Mapper {
        /**
         * All three fields are required, and indexes 0 to 2 here are the ones used by marshaller
         * and map.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("code", "code", null, false, null),
            ResponseField.forString("name", "name", null, false, null)
        )

        /**
         * Any of the three strings being null throws, so a language is never built with an empty
         * code or name.
         */
        fun map(reader : ResponseReader) : LanguageFieldsFragment {
            val t___typename = reader.readString(RESPONSE_FIELDS[0])!!
            val t_code = reader.readString(RESPONSE_FIELDS[1])!!
            val t_name = reader.readString(RESPONSE_FIELDS[2])!!
            return LanguageFieldsFragment(__typename = t___typename, code =
            t_code, name = t_name)
        }
    }
}
