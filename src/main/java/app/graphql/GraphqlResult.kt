/*
 * Unwraps an Apollo response: it returns the data when there are no errors, and otherwise throws a
 * GraphQL exception.
 */
package app.graphql

import com.apollographql.apollo.api.Response
import com.fenranex.goodmorningpicturequotes.graphql.exceptions.GraphqlDataNotFoundException
import com.fenranex.goodmorningpicturequotes.graphql.exceptions.GraphqlException

fun <T : Any> Response<T>.requireData(): T {
    errors().let { err ->
        if (err.isNullOrEmpty()) {
            // A response with no errors but null data still fails, with a separate not-found
            // exception.
            return data() ?: throw GraphqlDataNotFoundException()
        } else {
            // The message joins the custom attribute entries of every error, for example "code=X,
            // field=Y" for each error, comma-separated.
            throw GraphqlException(err.joinToString { e -> e.customAttributes().entries.joinToString() })
        }
    }
}
