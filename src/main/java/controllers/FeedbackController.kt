/*
 * Sends a feedback message tagged with the stored installation's id and locale, and returns the
 * server's saveFeedback flag.
 */
package controllers

import app.graphql.requireData
import app.installation.SaveFeedbackMutation
import app.prefs.installation.Installation
import apollo.ApolloConnection
import com.apollographql.apollo.coroutines.toDeferred

object FeedbackController {

    suspend fun save(message: String): Boolean {
        val mutation = SaveFeedbackMutation(
            Installation.instance.installationId,
            Installation.instance.localeIdentifier,
            message)

        // Suspends until the response arrives; a transport failure is rethrown by await.
        val result = ApolloConnection.instance.mutate(mutation).toDeferred().await()
        return result.requireData().saveFeedback
    }
}
