/*
 * Defines one GraphQL query that fetches a category's pictures, optionally only those newer than a
 * given time, along with its request body and the parsing and re-serialising of its response. The
 * query instance holds both variables, which the variables object and VariablesWriter read
 * whenever they are called. Parsing starts in Data.invoke, passes through
 * PicturesByCategoryIdReader and PicturesByCategoryIdItemReader into PicturesByCategoryId, whose
 * Fragments part hands the picture fields to PictureFields. Marshalling walks the same tree back
 * out through PicturesListWriter and each nested marshaller.
 */
package app.installation

import app.fragment.PictureFields
import app.graphql.ParsedOperation
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import okio.ByteString
import org.joda.time.DateTime

data class GetPicturesQuery(
  val categoryId: String,
  val newerThan: Input<DateTime>
) : Query<GetPicturesQuery.Data, GetPicturesQuery.Data, Operation.Variables>,
  ParsedOperation<GetPicturesQuery.Data, GetPicturesQuery.Data, Operation.Variables> {
  override fun name(): OperationName = OPERATION_NAME

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun operationId(): String = OPERATION_ID

  /**
   * The wrapped data type is the same Data type, so the parsed result is passed through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = DataMapper()

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * The JVM backing field is marked transient, and its methods read the enclosing query's
   * properties at call time rather than keeping copies.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller {
      return VariablesWriter(this@GetPicturesQuery)
    }

    // newerThan is left out, rather than stored as null, when its Input is undefined, so that case
    // gives a one-entry map holding only categoryId.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["categoryId"] = this@GetPicturesQuery.categoryId
      if (this@GetPicturesQuery.newerThan.defined) {
        result["newerThan"] = this@GetPicturesQuery.newerThan.value
      }
      return result
    }
  }

  override fun variables(): Operation.Variables = variables

  data class PicturesByCategoryId(
    val __typename: String,
    val fragments: Fragments
  ) {
    companion object {
      // Only the first entry is read and written.
      val FIELDS: Array<ResponseField> = run {
        arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null))
      }

      /**
       * __typename is read first, and then Fragments reads the picture fields from the same
       * reader; the !! throws if __typename is null.
       */
      operator fun invoke(reader: ResponseReader): PicturesByCategoryId {
        return PicturesByCategoryId(
          __typename = reader.readString(FIELDS[0])!!,
          fragments = Fragments.invoke(reader))
      }
    }

    /**
     * Writes in the same order that invoke reads: __typename, then the fragment's fields.
     */
    fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeString(FIELDS[0], __typename)
          fragments.marshaller().marshal(writer)
        }
      }
    }

    data class Fragments(
      val pictureFieldsFragment: PictureFields
    ) {
      companion object {
        val FIELDS: Array<ResponseField> = run {
          arrayOf(
            ResponseField.forFragment("__typename", "__typename",
            null))
        }

        operator fun invoke(reader: ResponseReader): Fragments {
          // The fragment is keyed on __typename; the !! makes a missing fragment throw rather than
          // produce a Fragments without picture data.
          val pictureFields: PictureFields = reader.readFragment(FIELDS[0], PictureFieldsFragmentReader)!!
          return Fragments(pictureFields)
        }
      }

      fun marshaller(): ResponseFieldMarshaller {
        return object : ResponseFieldMarshaller {
          override fun marshal(writer: ResponseWriter) {
            // The fragment's fields go straight into the enclosing object, not under a key of
            // their own.
            writer.writeFragment(pictureFieldsFragment.marshaller())
          }
        }
      }
    }
  }

  data class Data(
    val picturesByCategoryId: List<PicturesByCategoryId>
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          // The list is written under the picturesByCategoryId field, and PicturesListWriter emits
          // each element as an object.
          writer.writeList(FIELDS[0], picturesByCategoryId, PicturesListWriter)
        }
      }
    }

    companion object {
      val FIELDS: Array<ResponseField> = run {
        // Each argument is marked as a reference to the operation variable with the same name
        // rather than as a literal value; false marks the list field as non-optional.
        arrayOf(
          ResponseField.forList("picturesByCategoryId", "picturesByCategoryId",
          mapOf(
            "categoryId" to mapOf(
            "kind" to "Variable",
            "variableName" to "categoryId"
          ),
            "newerThan" to mapOf(
            "kind" to "Variable",
            "variableName" to "newerThan"
          )), false, null))
      }

      operator fun invoke(reader: ResponseReader): Data {
        return Data(
          picturesByCategoryId = reader.readList(FIELDS[0], PicturesByCategoryIdReader)!!.map { it!! }
        )
      }
    }
  }

  companion object {
    const val OPERATION_ID: String = "111e67f13ed53524e257ae5b5a07e192c74522307c6b63d9c2cf9fe376f657d3"

    /**
     * Minified once, when the companion is initialised; the escaped dollar signs stop Kotlin from
     * treating the GraphQL variables as string templates.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query GetPictures(\$categoryId: String!, \$newerThan: DateTime) {\n  picturesByCategoryId(categoryId: \$categoryId, newerThan: \$newerThan) {\n    __typename\n    ...PictureFieldsFragment\n  }\n}\nfragment PictureFieldsFragment on Picture {\n  __typename\n  id\n  originalUrl\n  originalWidth\n  originalHeight\n  thumbnailUrl\n  thumbnailWidth\n  thumbnailHeight\n  downloadsCount\n  createdAt\n  updatedAt\n}")

    val OPERATION_NAME: OperationName = object : OperationName {
      // Matches the operation name declared in QUERY_DOCUMENT.
      override fun name(): String = "GetPictures"
    }
  }
}
