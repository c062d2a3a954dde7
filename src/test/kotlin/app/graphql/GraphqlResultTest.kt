package app.graphql

import app.installation.SaveFeedbackMutation
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Response
import com.fenranex.goodmorningpicturequotes.graphql.exceptions.GraphqlDataNotFoundException
import com.fenranex.goodmorningpicturequotes.graphql.exceptions.GraphqlException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class GraphqlResultTest {
    private val mutation = SaveFeedbackMutation("installation", "en-US", "message")

    @Test
    fun errorsWinOverDataAndANullDataIsAnError() {
        val withErrors = Response.builder<SaveFeedbackMutation.Data>(mutation)
            .data(SaveFeedbackMutation.Data(true))
            .errors(listOf(Error("refused", emptyList(), mapOf("code" to "FORBIDDEN"))))
            .build()
        val error = assertThrows(GraphqlException::class.java) { withErrors.requireData() }
        assertEquals("code=FORBIDDEN", error.message)

        val withoutData = Response.builder<SaveFeedbackMutation.Data>(mutation).build()
        assertThrows(GraphqlDataNotFoundException::class.java) { withoutData.requireData() }
    }
}
