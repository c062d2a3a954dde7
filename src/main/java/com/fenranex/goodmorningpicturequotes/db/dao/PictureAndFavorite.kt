package com.fenranex.goodmorningpicturequotes.db.dao

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Combines a [Favorite] entity with its corresponding [Picture] entry.
 * This provides a composite model for queries that need access to both favorite metadata and full
 * picture or quote property.
 *
 * The relation is based on the [Favorite.pictureId] matching [Picture.id].
 *
 * @property favorite The [Favorite] entity containing the favoriting action.
 * @property picture The [Picture] entity linked to the favorite.
 */
data class PictureAndFavorite(
    @Embedded val favorite: Favorite,
    @Relation(parentColumn = "pictureId", entityColumn = "id")
    val picture: Picture
)
