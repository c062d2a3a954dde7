/*
 * Describes one GraphQL mutation that saves an installation record and turns the server's answer
 * back into typed objects. On the way out, the constructor arguments are read by the private
 * variables object. OperationRequestBodyComposer then combines those variables with name(),
 * queryDocument() and operationId() into the request body. On the way back, DataResponseMapper
 * starts a chain of map calls: Data, then SaveInstallation, then Fragments, then
 * InstallationFieldsFragment. Each level's marshaller retraces that same path to write the objects
 * out again. The data class is immutable, so the variables and the request body always reflect the
 * values given at construction.
 */
package app.installation

import app.fragment.InstallationFieldsFragment
import app.graphql.ParsedOperation
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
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
 * Every argument except installationId is wrapped in Input, so callers can leave it out entirely
 * rather than send a value.
 */
data class SaveInstallationMutation(
    val id: Input<@JvmSuppressWildcards kotlin.String>,
    val installationId: String,
    val appName: Input<@JvmSuppressWildcards kotlin.String>,
    val appIdentifier: Input<@JvmSuppressWildcards kotlin.String>,
    val appVersion: Input<@JvmSuppressWildcards kotlin.String>,
    val deviceId: Input<@JvmSuppressWildcards kotlin.String>,
    val deviceToken: Input<@JvmSuppressWildcards kotlin.String>,
    val deviceType: Input<@JvmSuppressWildcards kotlin.String>,
    val localeIdentifier: Input<@JvmSuppressWildcards kotlin.String>,
    val pushType: Input<@JvmSuppressWildcards kotlin.String>,
    val timeZone: Input<@JvmSuppressWildcards kotlin.String>
) : Mutation<SaveInstallationMutation.Data, SaveInstallationMutation.Data, Operation.Variables>,
    ParsedOperation<SaveInstallationMutation.Data, SaveInstallationMutation.Data, Operation.Variables> {
    /**
     * Both flags are passed straight through, and the composer uses them to decide whether the
     * body carries the full document from queryDocument(), the operationId() hash, or both.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * This fixed hex string identifies the document for persisted-query requests. Editing
     * OPERATION_DOCUMENT leaves this value describing the old text.
     */
    override fun operationId(): String = "9359b9161b53f6f3cee20f4b79d36d44497310e3f324195562aa40c619ab78d7"

    /**
     * A new mapper is built on each call, but it holds no state and only forwards to Data.map.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = DataResponseMapper()

    /**
     * Returns the minified text built once in the companion object, so every instance shares the
     * same string.
     */
    override fun queryDocument() = OPERATION_DOCUMENT

    /**
     * Null data, as in a response that carries only errors, stays null. Otherwise the data goes
     * through processData, so the caller gets back the very same instance.
     */
    override fun wrapData(data: Data?): Data? = data?.let { processData(it) }

    /**
     * Hands out the single private object created with this instance; its methods read the
     * constructor properties each time they are called.
     */
    override fun variables(): Operation.Variables = variables

    override fun name() = OPERATION_NAME

    /**
     * This is the identity hook used by wrapData; it returns data as is.
     */
    fun processData(data: Data): Data = data

    /**
     * Result of the saveInstallation field: the object's __typename plus every field selected by
     * InstallationFieldsFragment.
     */
    data class SaveInstallation(
        val __typename: String,
        val fragments: Fragments
    ) {
        /**
         * The getter builds a fresh marshaller on each access. It writes __typename first and then
         * lets the fragment write into the same writer, so both end up in one response object.
         */
        val marshaller: ResponseFieldMarshaller
            get() = ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                fragments.marshaller.marshal(writer)
            }

        companion object {
            /**
             * Reads __typename first and then maps the fragment from the same reader. The !! makes
             * a missing __typename throw a NullPointerException rather than yield a partial
             * object.
             */
            fun map(reader: ResponseReader): SaveInstallation = SaveInstallation(
                reader.readString(RESPONSE_FIELDS[0])!!,
                Fragments.map(reader)
            )

            /**
             * Entry 0 describes the non-null __typename string used by both map and marshaller.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )
        }

        /**
         * Wraps the fragment so the installation's fields are read and written by
         * InstallationFieldsFragment rather than one by one here.
         */
        data class Fragments(
            val installationFieldsFragment: InstallationFieldsFragment
        ) {
            /**
             * writeFragment writes the fragment's fields into the current object rather than into
             * a nested one.
             */
            val marshaller: ResponseFieldMarshaller
                get() = ResponseFieldMarshaller { writer ->
                    writer.writeFragment(installationFieldsFragment.marshaller())
                }

            companion object {
                /**
                 * readFragment hands InstallationFieldsFragment.map a reader over the same object.
                 * A null result throws through !!.
                 */
                fun map(reader: ResponseReader): Fragments =
                    Fragments(
                        reader.readFragment(RESPONSE_FIELDS[0]) { InstallationFieldsFragment.map(it) }!!
                    )

                /**
                 * Fragment descriptor passed to readFragment; the null argument means it carries
                 * no type conditions.
                 */
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )
            }
        }
    }

    /**
     * Root of the response, holding exactly one non-null saveInstallation object.
     */
    data class Data(
        val saveInstallation: SaveInstallation
    ) : Operation.Data {
        /**
         * Places the SaveInstallation marshaller under the saveInstallation key via writeObject,
         * matching the shape that Data.map reads.
         */
        override fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller { writer ->
                writer.writeObject(RESPONSE_FIELDS[0], saveInstallation.marshaller)
            }

        companion object {
            /**
             * readObject gives SaveInstallation.map a child reader scoped to the saveInstallation
             * object. If the field is null, the !! throws.
             */
            fun map(reader: ResponseReader): Data = Data(
                reader.readObject(RESPONSE_FIELDS[0]) { SaveInstallation.map(it) }!!
            )

            /**
             * For each of the eleven arguments, the map records that its value comes from the
             * variable of the same name, which the library resolves against variables(). The false
             * marks the field as non-null, and null means no conditions.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject(
                    "saveInstallation",
                    "saveInstallation",
                    mapOf(
                        Pair("id", mapOf(
                            "kind" to "Variable",
                            "variableName" to "id"
                        )),
                        Pair("installationId", mapOf(
                            "kind" to "Variable",
                            "variableName" to "installationId"
                        )),
                        Pair("appName", mapOf(
                            "kind" to "Variable",
                            "variableName" to "appName"
                        )),
                        Pair("appIdentifier", mapOf(
                            "kind" to "Variable",
                            "variableName" to "appIdentifier"
                        )),
                        Pair("appVersion", mapOf(
                            "kind" to "Variable",
                            "variableName" to "appVersion"
                        )),
                        Pair("deviceId", mapOf(
                            "kind" to "Variable",
                            "variableName" to "deviceId"
                        )),
                        Pair("deviceToken", mapOf(
                            "kind" to "Variable",
                            "variableName" to "deviceToken"
                        )),
                        Pair("deviceType", mapOf(
                            "kind" to "Variable",
                            "variableName" to "deviceType"
                        )),
                        Pair("localeIdentifier", mapOf(
                            "kind" to "Variable",
                            "variableName" to "localeIdentifier"
                        )),
                        Pair("pushType", mapOf(
                            "kind" to "Variable",
                            "variableName" to "pushType"
                        )),
                        Pair("timeZone", mapOf(
                            "kind" to "Variable",
                            "variableName" to "timeZone"
                        ))
                    ),
                    false,
                    null
                )
            )
        }
    }

    /**
     * Adapter the library calls with the response reader; it lets responseFieldMapper return a
     * ResponseFieldMapper.
     */
    class DataResponseMapper : ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader): Data = Data.map(responseReader)
    }

    // Optional inputs are only sent when they were explicitly set.
    @Transient
    private val variables: Operation.Variables =
        object : Operation.Variables() {
            override fun valueMap(): Map<String, Any?> {
                // Entries are added in the same order as the document's variable list.
                val valueMap = mutableMapOf<String, Any?>()
                // Optional inputs are added only when their wrapper's defined flag is set, so an unset
                // input is left out of the map rather than sent as null; the server can then tell
                // an omitted field apart from an explicit null.
                if (id.defined) {
                    // A defined wrapper that holds null still adds an entry, so the server
                    // receives an explicit null for id.
                    valueMap.put("id", id.value)
                }
                // installationId is declared String! in the document, so it is added without any
                // check.
                valueMap.put("installationId", installationId)
                if (appName.defined) {
                    valueMap.put("appName", appName.value)
                }
                if (appIdentifier.defined) {
                    valueMap.put("appIdentifier", appIdentifier.value)
                }
                if (appVersion.defined) {
                    valueMap.put("appVersion", appVersion.value)
                }
                if (deviceId.defined) {
                    valueMap.put("deviceId", deviceId.value)
                }
                if (deviceToken.defined) {
                    valueMap.put("deviceToken", deviceToken.value)
                }
                if (deviceType.defined) {
                    valueMap.put("deviceType", deviceType.value)
                }
                if (localeIdentifier.defined) {
                    valueMap.put("localeIdentifier", localeIdentifier.value)
                }
                if (pushType.defined) {
                    valueMap.put("pushType", pushType.value)
                }
                if (timeZone.defined) {
                    valueMap.put("timeZone", timeZone.value)
                }
                // For example, with installationId set to "abc" and every Input left undefined,
                // the map holds just the single entry installationId to "abc".
                return valueMap
            }

            // Mirrors valueMap key for key with the same defined checks, so the JSON variables
            // written here and valueMap() list the same keys. The two have to be changed together.
            override fun marshaller(): InputFieldMarshaller {
                return InputFieldMarshaller { writer ->
                    if (id.defined) {
                        // As in valueMap, a defined wrapper holding null is passed on as a null
                        // value, not skipped.
                        writer.writeString("id", id.value)
                    }
                    // Written unconditionally, matching the required String! declaration.
                    writer.writeString("installationId", installationId)
                    if (appName.defined) {
                        writer.writeString("appName", appName.value)
                    }
                    if (appIdentifier.defined) {
                        writer.writeString("appIdentifier", appIdentifier.value)
                    }
                    if (appVersion.defined) {
                        writer.writeString("appVersion", appVersion.value)
                    }
                    if (deviceId.defined) {
                        writer.writeString("deviceId", deviceId.value)
                    }
                    if (deviceToken.defined) {
                        writer.writeString("deviceToken", deviceToken.value)
                    }
                    if (deviceType.defined) {
                        writer.writeString("deviceType", deviceType.value)
                    }
                    if (localeIdentifier.defined) {
                        writer.writeString("localeIdentifier", localeIdentifier.value)
                    }
                    if (pushType.defined) {
                        writer.writeString("pushType", pushType.value)
                    }
                    if (timeZone.defined) {
                        writer.writeString("timeZone", timeZone.value)
                    }
                }
            }
        }

    /**
     * Constants shared by every instance, built once when the class is first used.
     */
    companion object {
        /**
         * The margin-prefixed text is trimmed with trimMargin and then passed through QueryDocumentMinifier.minify before
         * use; the "${'$'}" escapes put literal dollar signs into the GraphQL variable names.
         */
        private val OPERATION_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
      |mutation SaveInstallation(${'$'}id: String, ${'$'}installationId: String!, ${'$'}appName: String, ${'$'}appIdentifier: String, ${'$'}appVersion: String, ${'$'}deviceId: String, ${'$'}deviceToken: String, ${'$'}deviceType: String, ${'$'}localeIdentifier: String, ${'$'}pushType: String, ${'$'}timeZone: String) {
      |  saveInstallation(id: ${'$'}id, installationId: ${'$'}installationId, appName: ${'$'}appName, appIdentifier: ${'$'}appIdentifier, appVersion: ${'$'}appVersion, deviceId: ${'$'}deviceId, deviceToken: ${'$'}deviceToken, deviceType: ${'$'}deviceType, localeIdentifier: ${'$'}localeIdentifier, pushType: ${'$'}pushType, timeZone: ${'$'}timeZone) {
      |    __typename
      |    ...InstallationFieldsFragment
      |  }
      |}
      |fragment InstallationFieldsFragment on Installation {
      |  __typename
      |  id
      |  installationId
      |  appName
      |  appIdentifier
      |  appVersion
      |  deviceId
      |  deviceToken
      |  deviceType
      |  localeIdentifier
      |  pushType
      |  timeZone
      |  createdAt
      |  updatedAt
      |}
      """.trimMargin()
        )

        /**
         * The composer uses name() as the operation name in the request body.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            // This text matches the name after the mutation keyword in OPERATION_DOCUMENT.
            override fun name() = "SaveInstallation"
        }
    }
}
