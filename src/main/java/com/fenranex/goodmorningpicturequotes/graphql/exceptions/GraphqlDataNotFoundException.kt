package com.fenranex.goodmorningpicturequotes.graphql.exceptions

/**
 * Exception used when data is not found in a GraphQL query response.
 */
class GraphqlDataNotFoundException : GraphqlException()
