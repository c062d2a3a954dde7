/*
 * Fetches the app registered for a fixed Android identifier through the shared Apollo client and
 * wraps its fields fragment in a ContentBundle.
 */
package controllers

import app.graphql.requireData
import app.installation.GetAppByAndroidIdQuery
import app.model.ContentBundle
import apollo.ApolloConnection
import com.apollographql.apollo.coroutines.toDeferred

/**
 * Provides the app registered for the configured Android identifier.
 */
object AppController {

    suspend fun getApp(): ContentBundle {
        val result = ApolloConnection.instance
            .query(GetAppByAndroidIdQuery("com.example.app"))
            .toDeferred().await()
        val data = result.requireData()
        // Only the app fields fragment is kept.
        return ContentBundle(data.appByAndroidId.fragments.appFieldsFragment)
    }
}
