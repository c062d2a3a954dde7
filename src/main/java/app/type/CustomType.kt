package app.type

import com.apollographql.apollo.api.ScalarType

/**
 * The GraphQL API's custom scalars; ApolloConnection registers the adapter for each.
 */
enum class CustomType : ScalarType {
    DATETIME {
        // Must equal the scalar name used in the query documents, "DateTime".
        override fun typeName(): String = "DateTime"

        override fun className(): String = "org.joda.time.DateTime"
    }
}
