package controllers

import app.graphql.requireData
import app.installation.GetCategoriesByLanguageQuery
import app.model.CollectionItem
import app.model.ContentBundle
import apollo.ApolloConnection
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.toDeferred
import org.joda.time.DateTime

object CategoryController {
    /**
     * Queries the categories for the given app and last sync date
     */
    suspend fun getCategories(app: ContentBundle, lastSyncDateTime: DateTime?): List<CollectionItem> {
        // Both ids come from the given app, the first from its language and the second from its own
        // id.
        val result = ApolloConnection.instance.query(GetCategoriesByLanguageQuery(
            app.language.languageCode,
            app.id,
            newerThan = Input.fromNullable(lastSyncDateTime)
        )).toDeferred().await()
        // The result keeps the server's order and contains one item per returned category.
        return result.requireData().categoriesByLanguage.map { CollectionItem(it.fragments.categoryFieldsFragment) }
    }
}
