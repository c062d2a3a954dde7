/*
 * Describes the SaveFeedback mutation to Apollo: three required string variables, sent as they
 * are, and an answer of one boolean. Unlike the categories query, the response is mapped inline in
 * responseFieldMapper. The companion's FIELDS array serves both that mapper and Data's marshaller,
 * so one field definition governs reading and writing.
 */
package app.installation

import app.graphql.ParsedOperation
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
import okio.ByteString

/**
 * Saves one feedback message of an installation; the server answers whether it was saved.
 */
data class SaveFeedbackMutation(
    val installationId: String,
    val localeIdentifier: String,
    val message: String
) : Mutation<SaveFeedbackMutation.Data, SaveFeedbackMutation.Data, Operation.Variables>,
    ParsedOperation<SaveFeedbackMutation.Data, SaveFeedbackMutation.Data, Operation.Variables> {

    /**
     * Declared in the body, so it stays out of the data class's equals, hashCode and copy. All
     * three keys are always sent.
     */
    @Transient
    private val variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> = mapOf(
            "installationId" to installationId,
            "localeIdentifier" to localeIdentifier,
            "message" to message
        )

        // Uses the same keys, in the same order, as valueMap.
        override fun marshaller() = InputFieldMarshaller { writer ->
            writer.writeString("installationId", installationId)
            writer.writeString("localeIdentifier", localeIdentifier)
            writer.writeString("message", message)
        }
    }

    override fun name(): OperationName = OPERATION_NAME

    override fun queryDocument(): String = OPERATION_DOCUMENT

    override fun operationId(): String = OPERATION_ID

    override fun wrapData(data: Data?): Data? = data

    override fun variables(): Operation.Variables = variables

    /**
     * The !! fails the parse when saveFeedback is absent or null, so a Data always holds true or
     * false.
     */
    override fun responseFieldMapper() = ResponseFieldMapper { reader ->
        Data(reader.readBoolean(FIELDS[0])!!)
    }

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    data class Data(val saveFeedback: Boolean) : Operation.Data {
        override fun marshaller() = ResponseFieldMarshaller { writer ->
            writer.writeBoolean(FIELDS[0], saveFeedback)
        }
    }

    companion object {
        const val OPERATION_ID = "872dd03033e2cba6a2d1bf5aab3be8a30f7156552f7382a26d6c0e4b938d194e"

        /**
         * A single non-null boolean field whose arguments refer to the three variables by name.
         */
        private val FIELDS = arrayOf(
            ResponseField.forBoolean(
                "saveFeedback", "saveFeedback",
                mapOf(
                    "installationId" to mapOf("kind" to "Variable", "variableName" to "installationId"),
                    "localeIdentifier" to mapOf("kind" to "Variable", "variableName" to "localeIdentifier"),
                    "message" to mapOf("kind" to "Variable", "variableName" to "message")
                ), false, null
            )
        )

        /**
         * Built once when the companion loads and returned by queryDocument().
         */
        val OPERATION_DOCUMENT: String = QueryDocumentMinifier.minify("mutation SaveFeedback(\$installationId: String!, \$localeIdentifier: String!, \$message: String!) {\n  saveFeedback(installationId: \$installationId, localeIdentifier: \$localeIdentifier, message: \$message)\n}")

        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "SaveFeedback"
        }
    }
}
