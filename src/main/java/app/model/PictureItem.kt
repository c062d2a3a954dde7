/*
 * Copies a fetched picture fragment into a model and converts it into a database Picture entity
 * for a given category.
 */
package app.model

import app.fragment.PictureFields
import com.fenranex.goodmorningpicturequotes.db.dao.Picture

/**
 * The category id is supplied by the caller, because the fragment does not carry it.
 */
class PictureItem(private val categoryId: String, data: PictureFields) {
    private val id = data.id
    val thumbnailUrl = data.thumbnailUrl
    val thumbnailWidth = data.thumbnailWidth
    val thumbnailHeight: Int = data.thumbnailHeight
    val originalUrl = data.originalUrl
    val originalWidth = data.originalWidth
    val originalHeight = data.originalHeight
    private val downloadsCount = data.downloadsCount
    private val createdAt = data.createdAt
    private val updatedAt = data.updatedAt

    /**
     * Fields are passed in the order of the entity's constructor, which puts original before
     * thumbnail, unlike the field order above.
     */
    fun toEntity() = Picture(
        id,
        categoryId,
        originalUrl,
        originalWidth,
        originalHeight,
        thumbnailUrl,
        thumbnailWidth,
        thumbnailHeight,
        downloadsCount,
        createdAt,
        updatedAt
    )
}
