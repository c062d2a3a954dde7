/*
 * Describes the GetCategoriesByLanguage query to Apollo: the minified document, its variables and
 * the mapping of the answer into Data. Apollo reads variables() and composeRequestBody to build
 * the request, then uses responseFieldMapper to turn the response into a list of
 * CategoriesByLanguage. Each CategoriesByLanguage wraps a CategoryFieldsFragment read from the
 * same JSON object. Only languageCode and appId are required; newerThan goes out only when its
 * Input is defined.
 */
package app.installation

import app.fragment.CategoryFieldsFragment
import app.graphql.ParsedOperation
import app.type.CustomType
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
import okio.ByteString
import org.joda.time.DateTime

/**
 * Query for the categories of one language of an app; newerThan is only sent when it is defined.
 */
data class GetCategoriesByLanguageQuery(
    val languageCode: String,
    val appId: String,
    val newerThan: Input<DateTime>
) : Query<GetCategoriesByLanguageQuery.Data, GetCategoriesByLanguageQuery.Data, Operation.Variables>,
    ParsedOperation<GetCategoriesByLanguageQuery.Data, GetCategoriesByLanguageQuery.Data, Operation.Variables> {

    @Transient
    private val variables = object : Operation.Variables() {
        // An undefined Input leaves the newerThan key out entirely. A defined Input whose value is
        // null puts an explicit null.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>(
            "languageCode" to languageCode,
            "appId" to appId
        ).apply { if (newerThan.defined) put("newerThan", newerThan.value) }

        // Writes the same keys as valueMap, sending the date through the DATETIME adapter; the two
        // must skip an undefined newerThan in the same way.
        override fun marshaller() = InputFieldMarshaller { writer ->
            writer.writeString("languageCode", languageCode)
            writer.writeString("appId", appId)
            if (newerThan.defined) writer.writeCustom("newerThan", CustomType.DATETIME, newerThan.value)
        }
    }

    override fun name(): OperationName = OPERATION_NAME

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun operationId(): String = OPERATION_ID

    override fun wrapData(data: Data?): Data? = data

    override fun variables(): Operation.Variables = variables

    /**
     * Hands the root reader to Data.invoke.
     */
    override fun responseFieldMapper() = ResponseFieldMapper { Data(it) }

    /**
     * Delegates to Apollo's composer. ParsedOperation's shorter overloads end here with
     * autoPersistQueries false and the document included.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * One category of the answer: its __typename plus the fragment fields, which sit in the same
     * JSON object rather than in a nested one.
     */
    data class CategoriesByLanguage(val __typename: String, val fragments: Fragments) {
        fun marshaller() = ResponseFieldMarshaller { writer ->
            writer.writeString(FIELDS[0], __typename)
            // writeFragment writes the fragment's fields into this same object, beside __typename.
            writer.writeFragment(fragments.categoryFieldsFragment.marshaller())
        }

        data class Fragments(val categoryFieldsFragment: CategoryFieldsFragment)

        companion object {
            /**
             * The second entry is the fragment marker. readFragment uses it to pass the current
             * object to CategoryFieldsFragment.map.
             */
            private val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forFragment("__typename", "__typename", null)
            )

            /**
             * Both !! make a category without __typename or without fragment data fail the parse.
             */
            operator fun invoke(reader: ResponseReader) = CategoriesByLanguage(
                __typename = reader.readString(FIELDS[0])!!,
                fragments = Fragments(reader.readFragment(FIELDS[1]) { CategoryFieldsFragment.map(it) }!!)
            )
        }
    }

    /**
     * Holds a non-null list of non-null categories; the marshaller writes each item as a nested
     * object.
     */
    data class Data(val categoriesByLanguage: List<CategoriesByLanguage>) : Operation.Data {
        override fun marshaller() = ResponseFieldMarshaller { writer ->
            writer.writeList(FIELDS[0], categoriesByLanguage) { items, listItemWriter ->
                items?.forEach { listItemWriter.writeObject(it.marshaller()) }
            }
        }

        companion object {
            /**
             * The argument map names variables, not values: each entry points to a key of the
             * operation's variables. newerThan is listed even when it is not sent.
             */
            private val FIELDS = arrayOf(
                ResponseField.forList(
                    "categoriesByLanguage", "categoriesByLanguage",
                    mapOf(
                        "languageCode" to mapOf("kind" to "Variable", "variableName" to "languageCode"),
                        "appId" to mapOf("kind" to "Variable", "variableName" to "appId"),
                        "newerThan" to mapOf("kind" to "Variable", "variableName" to "newerThan")
                    ), false, null
                )
            )

            /**
             * readList returns null for a null list and null entries for null items, and the two
             * !! turn either case into a failed parse. An empty JSON array gives an empty list.
             */
            operator fun invoke(reader: ResponseReader) = Data(
                categoriesByLanguage = reader.readList(FIELDS[0]) { item ->
                    item.readObject { CategoriesByLanguage(it) }
                }!!.map { it!! }
            )
        }
    }

    companion object {
        /**
         * Returned by operationId(). Apollo's composer puts it in the request only when
         * autoPersistQueries is true.
         */
        const val OPERATION_ID = "ff278473375581c42d896f7b78c11c5525e356b4e0ff878164cdbacfb6558804"

        /**
         * Minified once when the companion loads. It carries both fragment definitions that the
         * selection spreads, so they are sent together with the query.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query GetCategoriesByLanguage(\$languageCode: String!, \$appId: String!, \$newerThan: DateTime) {\n  categoriesByLanguage(languageCode: \$languageCode, appId: \$appId, newerThan: \$newerThan) {\n    __typename\n    ...CategoryFieldsFragment\n  }\n}\nfragment CategoryFieldsFragment on Category {\n  __typename\n  id\n  name\n  coverPicture {\n    __typename\n    ...PictureFieldsFragment\n  }\n  createdAt\n  updatedAt\n}\nfragment PictureFieldsFragment on Picture {\n  __typename\n  id\n  originalUrl\n  originalWidth\n  originalHeight\n  thumbnailUrl\n  thumbnailWidth\n  thumbnailHeight\n  downloadsCount\n  createdAt\n  updatedAt\n}")

        /**
         * The name that the composer writes as operationName.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetCategoriesByLanguage"
        }
    }
}
