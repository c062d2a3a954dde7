package app.fragment

import app.type.CustomType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import org.joda.time.DateTime

/**
 * CategoryFieldsFragment
 * @property __typename The name of the GraphQL type.
 * @property id The id of this object.
 * @property name The name of this category.
 * @property coverPicture A picture to represent the category.
 * @property createdAt The date at which this object was created.
 * @property updatedAt The date at which this object was last updated.
 */
data class CategoryFieldsFragment(
    /** The name of the GraphQL type. */
    val __typename: String,
    /** The id of this object. */
    val id: String,
    /** The name of this category. */
    val name: String,
    /** A picture to represent the category. */
    val coverPicture: CoverPicture?,
    /** The date at which this object was created. */
    val createdAt: DateTime,
    /** The date at which this object was last updated. */
    val updatedAt: DateTime
) {
    data class CoverPicture(
        /** The name of the GraphQL type. */
        val __typename: String,
        val fragments: Fragments
    ) {

        data class Fragments(
            val pictureFieldsFragment: PictureFields
        ) {
            fun marshaller() = object : ResponseFieldMarshaller {
                override fun marshal(writer : ResponseWriter) {
                    // Writes the picture fields straight into the enclosing object's writer, so
                    // they appear next to "__typename" rather than nested under a key of their
                    // own.
                    writer.writeFragment(pictureFieldsFragment.marshaller())
                }
            }

            /**
             * Its one field entry keys the fragment on "__typename"; only the reader and writer
             * use it, and it is never a separate JSON member.
             */
            companion object Mapper {
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                fun map(reader : ResponseReader) : Fragments {
                    // The fragment is read with the same reader as the enclosing object, so
                    // PictureFields sees the same fields; a null result throws here rather than
                    // producing a CoverPicture without its picture data.
                    val t_pictureFieldsFragment = reader.readFragment<PictureFields>(RESPONSE_FIELDS[0]) {
                            reader -> PictureFields.map(reader)
                    }!!
                    return Fragments(pictureFieldsFragment = t_pictureFieldsFragment)
                }
            }
        }

        fun marshaller() = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // The typename is written before the fragment fields, the same order in which map
                // reads them.
                fragments.marshaller().marshal(writer)
            }
        }

        companion object Mapper {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            fun map(reader: ResponseReader): CoverPicture {
                val t___typename = reader.readString(RESPONSE_FIELDS[0])!!
                // Reads from the same reader as the typename, because the fragment's fields sit at
                // the same level in the response.
                val t_fragments_map = Fragments.Mapper.map(reader)
                return CoverPicture(__typename = t___typename
                , fragments = t_fragments_map
                )
            }
        }
    }

    fun marshaller() = object : ResponseFieldMarshaller {
        override fun marshal(writer : ResponseWriter) {
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], id)
            writer.writeString(RESPONSE_FIELDS[2], name)
            // A null coverPicture passes a null marshaller, which writes the field as null; it is
            // the only nullable field here.
            writer.writeObject(RESPONSE_FIELDS[3], coverPicture?.marshaller())
            writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, createdAt)
            writer.writeCustom(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField, updatedAt)
            }
    }

    companion object Mapper {
        /**
         * The order of this array is what the numeric indexes in marshaller and map rely on;
         * adding or moving a field means updating both.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("id", "id", null, false, null),
            ResponseField.forString("name", "name", null, false, null),
            ResponseField.forObject("coverPicture", "coverPicture", null, true, null),
            ResponseField.forCustomType("createdAt", "createdAt", null, false, CustomType.DATETIME, null),
            ResponseField.forCustomType("updatedAt", "updatedAt", null, false, CustomType.DATETIME, null)
        )

        fun map(reader : ResponseReader) : CategoryFieldsFragment {
            val t___typename = reader.readString(RESPONSE_FIELDS[0])!!
            val t_id = reader.readString(RESPONSE_FIELDS[1])!!
            val t_name = reader.readString(RESPONSE_FIELDS[2])!!
            // The lambda runs only when the field is present, so t_coverPicture stays null when
            // the response has no cover picture.
            val t_coverPicture = reader.readObject<CoverPicture>(RESPONSE_FIELDS[3]) {
                reader -> CoverPicture.Mapper.map(reader)}
            // createdAt and updatedAt are cast to CustomTypeField because they are declared with
            // forCustomType; the DATETIME adapter must be registered, and a null value throws
            // here.
            val t_createdAt = reader.readCustomType<DateTime>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField)!!
            val t_updatedAt = reader.readCustomType<DateTime>(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField)!!
            return CategoryFieldsFragment(__typename = t___typename, id =
            t_id, name = t_name, coverPicture = t_coverPicture, createdAt = t_createdAt, updatedAt =
            t_updatedAt
            )
        }
    }
    }
