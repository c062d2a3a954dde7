/*
 * Builds one shared Apollo client whose server URL comes from a system property, and registers the
 * DATETIME custom type adapter.
 */
package apollo

import adapters.DateTimeAdapters
import app.type.CustomType
import com.apollographql.apollo.ApolloClient
import okhttp3.OkHttpClient

object ApolloConnection {
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first callers share one client.
     */
    val instance: ApolloClient by lazy { buildApolloClient() }

    private fun buildApolloClient(): ApolloClient {
        return ApolloClient.builder()
            .serverUrl(System.getProperty("app.graphql.url", "https://api.example/graphql"))
            .okHttpClient(buildOkHttpClient())
            .addCustomTypeAdapter(CustomType.DATETIME, DateTimeAdapters.createAdapter())
            .build()
    }

    private fun buildOkHttpClient(): OkHttpClient {
        return OkHttpClient()
            .newBuilder()
            .build()
    }
}
