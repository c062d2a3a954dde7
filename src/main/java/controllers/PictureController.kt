/*
 * Loads the pictures of one category, optionally only those newer than the last sync, and tags
 * each with that category id.
 */
package controllers

import app.graphql.requireData
import app.installation.GetPicturesQuery
import app.model.PictureItem
import apollo.ApolloConnection
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.toDeferred
import org.joda.time.DateTime

object PictureController {

    suspend fun getPictures(categoryId: String, lastSyncDateTime: DateTime?): List<PictureItem> {
        // A null lastSyncDateTime is sent as an explicit null newerThan.
        val result = ApolloConnection.instance
            .query(GetPicturesQuery(categoryId = categoryId, newerThan = Input.fromNullable(lastSyncDateTime)))
            .toDeferred().await()
        val data = result.requireData().picturesByCategoryId
        return data.map { PictureItem(categoryId, it.fragments.pictureFieldsFragment) }
    }
}
