package com.fenranex.goodmorningpicturequotes.graphql.exceptions

/**
 * Base exception for GraphQL errors.
 */
open class GraphqlException : Exception {
    constructor()

    /**
     * A null message is stored as an empty string, not null.
     */
    constructor(msg: String?) : super(msg ?: "")
}
