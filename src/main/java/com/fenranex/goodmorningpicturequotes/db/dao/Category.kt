package com.fenranex.goodmorningpicturequotes.db.dao

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime

/**
 * Category model: represents a collection/category of pictures.
 *
 * @property id The unique identifier for the category.
 * @property name The display name for the category.
 * @property coverPicture Embedded CoverPicture that contains urls, dimensions for original and thumbnail images.
 * @property createdAt The timestamp when the category was created.
 * @property updatedAt The timestamp when the category was last updated.
 */
@Entity(tableName = "categories")
data class Category(
    @PrimaryKey val id: String,
    val name: String,
    @Embedded val coverPicture: CoverPicture,
    val createdAt: DateTime,
    val updatedAt: DateTime
)
