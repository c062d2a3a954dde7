/*
 * Turns one GraphQL picture object into a PictureFields and back, using Apollo's reader and
 * writer. map builds an instance from a ResponseReader, and marshaller writes it back out. Both
 * walk the same RESPONSE_FIELDS array by index, so a field's position must agree across map,
 * marshaller and the array. The two dates pass through the DATETIME custom scalar, so they need a
 * DateTime adapter in the scalar type adapters in use.
 */
package app.fragment

import app.type.CustomType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import org.joda.time.DateTime

/**
 * PictureFieldsFragment: the picture fields that GetPictures and the category cover read.
 */
data class PictureFields(
    val __typename: String,
    val id: String,
    val originalUrl: String,
    val originalWidth: Int,
    val originalHeight: Int,
    val thumbnailUrl: String,
    val thumbnailWidth: Int,
    val thumbnailHeight: Int,
    val downloadsCount: Int,
    val createdAt: DateTime,
    val updatedAt: DateTime
) {
    /**
     * Writes the fields in array order. Entries 9 and 10 are cast to CustomTypeField because
     * forCustomType builds that subtype, and writeCustom needs it to reach the DateTime adapter.
     */
    fun marshaller() = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], id)
        writer.writeString(RESPONSE_FIELDS[2], originalUrl)
        writer.writeInt(RESPONSE_FIELDS[3], originalWidth)
        writer.writeInt(RESPONSE_FIELDS[4], originalHeight)
        writer.writeString(RESPONSE_FIELDS[5], thumbnailUrl)
        writer.writeInt(RESPONSE_FIELDS[6], thumbnailWidth)
        writer.writeInt(RESPONSE_FIELDS[7], thumbnailHeight)
        writer.writeInt(RESPONSE_FIELDS[8], downloadsCount)
        writer.writeCustom(RESPONSE_FIELDS[9] as ResponseField.CustomTypeField, createdAt)
        writer.writeCustom(RESPONSE_FIELDS[10] as ResponseField.CustomTypeField, updatedAt)
    }

    companion object {
        /**
         * Every field is declared non-null (the fourth argument is false), with no arguments and
         * no conditions. The response name and the field name are the same.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("id", "id", null, false, null),
            ResponseField.forString("originalUrl", "originalUrl", null, false, null),
            ResponseField.forInt("originalWidth", "originalWidth", null, false, null),
            ResponseField.forInt("originalHeight", "originalHeight", null, false, null),
            ResponseField.forString("thumbnailUrl", "thumbnailUrl", null, false, null),
            ResponseField.forInt("thumbnailWidth", "thumbnailWidth", null, false, null),
            ResponseField.forInt("thumbnailHeight", "thumbnailHeight", null, false, null),
            ResponseField.forInt("downloadsCount", "downloadsCount", null, false, null),
            ResponseField.forCustomType("createdAt", "createdAt", null, false, CustomType.DATETIME, null),
            ResponseField.forCustomType("updatedAt", "updatedAt", null, false, CustomType.DATETIME, null)
        )

        /**
         * Each !! throws when the response lacks its field or holds null there. A picture missing
         * any one of its eleven fields therefore fails the whole parse instead of giving a partial
         * object.
         */
        fun map(reader: ResponseReader) = PictureFields(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            id = reader.readString(RESPONSE_FIELDS[1])!!,
            originalUrl = reader.readString(RESPONSE_FIELDS[2])!!,
            originalWidth = reader.readInt(RESPONSE_FIELDS[3])!!,
            originalHeight = reader.readInt(RESPONSE_FIELDS[4])!!,
            thumbnailUrl = reader.readString(RESPONSE_FIELDS[5])!!,
            thumbnailWidth = reader.readInt(RESPONSE_FIELDS[6])!!,
            thumbnailHeight = reader.readInt(RESPONSE_FIELDS[7])!!,
            downloadsCount = reader.readInt(RESPONSE_FIELDS[8])!!,
            createdAt = reader.readCustomType<DateTime>(RESPONSE_FIELDS[9] as ResponseField.CustomTypeField)!!,
            updatedAt = reader.readCustomType<DateTime>(RESPONSE_FIELDS[10] as ResponseField.CustomTypeField)!!
        )
    }
}
