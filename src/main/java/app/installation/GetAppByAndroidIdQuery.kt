/*
 * Defines a GraphQL query that looks up one app by its Android id and turns the response into
 * typed objects. The query class gives the Apollo runtime the operation name, minified document,
 * hash id and variables, and the runtime composes the request body from them. The response is read
 * top-down through Data.read, AppByAndroidId.read and Fragments.read, which hands the app's own
 * fields to AppFieldsFragment. The marshaller methods walk the same tree the other way to write
 * the objects back out. Each nested type pairs a private FIELDS array with a read function that
 * indexes it by position.
 */
package app.installation

import app.fragment.AppFieldsFragment
import app.graphql.ParsedOperation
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

/**
 * Immutable apart from its lazily built members, so one instance per androidId can be reused;
 * androidId is the only input and feeds both the variables and equality.
 */
class GetAppByAndroidIdQuery(val androidId: String) :
        Query<GetAppByAndroidIdQuery.Data, GetAppByAndroidIdQuery.Data, Operation.Variables>,
        ParsedOperation<GetAppByAndroidIdQuery.Data, GetAppByAndroidIdQuery.Data, Operation.Variables> {

    /**
     * Marked transient so Java serialization skips this anonymous object, which holds a reference
     * back to the enclosing query.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Writes androidId under the name "androidId", matching the $androidId variable declared
        // in QUERY_DOCUMENT; renaming either side alone would send an unbound variable.
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller.invoke { writer ->
                writer.writeString("androidId", this@GetAppByAndroidIdQuery.androidId)
            }
        }

        // Same single entry as the marshaller, in map form for callers that need variables as
        // plain values.
        override fun valueMap(): Map<String, Any?> = mutableMapOf(
                "androidId" to this@GetAppByAndroidIdQuery.androidId
        )
    }

    /**
     * A unique name for the query
     *
     * @return the unique query name
     */
    override fun name(): OperationName = OPERATION_NAME

    /**
     * The minified GraphQL query document
     *
     * @return The minified GraphQL query document
     */
    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Returns the parsed response data unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Returns the operation variables.
     *
     * @return operation variables
     */
    override fun variables(): Operation.Variables = variables

    /**
     * The unique query ID
     *
     * @return unique query ID
     */
    override fun operationId(): String = OPERATION_ID

    /**
     * Delegates to Apollo's composer, which decides from the two flags whether the body carries
     * QUERY_DOCUMENT, OPERATION_ID or both, using the adapters for any custom scalars.
     */
    override fun composeRequestBody(
            autoPersistQueries: Boolean,
            withQueryDocument: Boolean,
            scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * Entry point the runtime calls on the response's data object; everything below is parsed
     * through Data.read.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { responseReader ->
        Data.read(responseReader)
    }

    /**
     * Equality and hashing depend on androidId alone, so two queries for the same id are
     * interchangeable.
     */
    override fun equals(other: Any?): Boolean =
            this === other || other is GetAppByAndroidIdQuery && androidId == other.androidId

    override fun hashCode(): Int = androidId.hashCode()

    override fun toString(): String = "GetAppByAndroidIdQuery(androidId=$androidId)"

    /**
     * Root of the response: a single required appByAndroidId object.
     */
    class Data(val appByAndroidId: AppByAndroidId) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(Data.FIELDS[0], appByAndroidId.marshaller())
        }

        override fun equals(other: Any?): Boolean =
                this === other || other is Data && appByAndroidId == other.appByAndroidId

        override fun hashCode(): Int = appByAndroidId.hashCode()

        override fun toString(): String = "Data(appByAndroidId=$appByAndroidId)"

        companion object {
            /**
             * The argument map records that appByAndroidId takes its androidId from the operation
             * variable rather than a literal, and the false flag marks the field as non-nullable.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forObject(
                            "appByAndroidId",
                            "appByAndroidId",
                            mapOf(
                                    "androidId" to mapOf(
                                            "kind" to "Variable",
                                            "variableName" to "androidId"
                                    )
                            ),
                            false,
                            null
                    )
            )

            /**
             * The !! turns a null appByAndroidId into a NullPointerException, matching the field's
             * non-null declaration.
             */
            fun read(responseReader: ResponseReader): Data = Data(
                    appByAndroidId = responseReader.readObject<AppByAndroidId>(Data.FIELDS[0]) { reader ->
                        AppByAndroidId.read(reader)
                    }!!
            )
        }
    }

    /**
     * Holds the concrete GraphQL type name plus the fragment data; the app's actual fields live in
     * AppFieldsFragment.
     */
    class AppByAndroidId(val __typename: String, val fragments: Fragments) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(AppByAndroidId.FIELDS[0], this@AppByAndroidId.__typename)
            // Fragment fields are written into the same writer after __typename, so they appear
            // flat on this object rather than nested.
            fragments.marshaller.marshal(writer)
        }

        override fun equals(other: Any?): Boolean = this === other || other is AppByAndroidId && __typename == other.__typename && fragments == other.fragments

        override fun hashCode(): Int = 31 * __typename.hashCode() + fragments.hashCode()

        override fun toString(): String = "AppByAndroidId(__typename=$__typename, fragments=$fragments)"

        /**
         * Wraps the one fragment spread on this selection, ...AppFieldsFragment.
         */
        class Fragments(val appFieldsFragment: AppFieldsFragment) {
            val marshaller: ResponseFieldMarshaller
                get() = ResponseFieldMarshaller.invoke { writer ->
                    writer.writeFragment(appFieldsFragment.marshaller())
                }

            override fun equals(other: Any?): Boolean = this === other || other is Fragments && appFieldsFragment == other.appFieldsFragment

            override fun hashCode(): Int = appFieldsFragment.hashCode()

            override fun toString(): String = "Fragments(appFieldsFragment=$appFieldsFragment)"

            companion object {
                /**
                 * A fragment entry keyed on __typename, which the reader uses when resolving the
                 * spread.
                 */
                private val FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * Reads the fragment from the same reader as the parent object, so the fragment's
                 * fields come from the appByAndroidId JSON object itself.
                 */
                fun read(responseReader: ResponseReader): Fragments = Fragments(
                        appFieldsFragment = responseReader.readFragment<AppFieldsFragment>(Fragments.FIELDS[0]) { reader -> AppFieldsFragment(reader) }!!
                )
            }
        }

        companion object {
            /**
             * Both entries describe the same required __typename string; read uses only the first.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * Reads __typename first, then passes the reader on to Fragments.read for the
             * remaining fields.
             */
            fun read(responseReader: ResponseReader): AppByAndroidId = AppByAndroidId(
                    __typename = responseReader.readString(AppByAndroidId.FIELDS[0])!!,
                    fragments = Fragments.read(responseReader)
            )
        }
    }

    companion object {
        /**
         * Hash identifier of the query document, which the request composer can send for persisted
         * queries.
         */
        const val OPERATION_ID: String = "a1ff75543b0f6b9ab9a39494d8383f883fb0be0a4278fdaf97dc6651b2018665"

        /**
         * Contains the query and both fragments it depends on, LanguageFieldsFragment included
         * because AppFieldsFragment spreads it; minified once when the companion loads.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query GetAppByAndroidId(\$androidId: String!) {\n  appByAndroidId(androidId: \$androidId) {\n    __typename\n    ...AppFieldsFragment\n  }\n}\nfragment AppFieldsFragment on App {\n  __typename\n  id\n  defaultLanguage {\n    __typename\n    ...LanguageFieldsFragment\n  }\n  languages {\n    __typename\n    ...LanguageFieldsFragment\n  }\n}\nfragment LanguageFieldsFragment on Language {\n  __typename\n  code\n  name\n}")

        /**
         * Returns the name declared in the document, "GetAppByAndroidId".
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetAppByAndroidId"
        }
    }
}
