package com.fenranex.goodmorningpicturequotes.db.dao

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime

/**
 * Entity representing a favorite saved by the user.
 * This table stores only the picture's ID and the time the favorite was added.
 * To retrieve the actual picture or quote, join with the *pictures*.
 *
 * @property pictureId Unique picture identifier; references [Picture.id].
 * @property createdAt Timestamp when the user marked the picture as favorite.
 */
@Entity(tableName = "favorites")
data class Favorite(
    @PrimaryKey val pictureId: String,
    val createdAt: DateTime
)
