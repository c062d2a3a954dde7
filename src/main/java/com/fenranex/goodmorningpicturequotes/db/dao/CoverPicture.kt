package com.fenranex.goodmorningpicturequotes.db.dao

/**
 * Embedded information for a cover picture, including both original and thumbnail dimensions and URLs.
 * Used in Category entity to provide visuals for the category.
 *
 * @property originalUrl URL to the original high resolution image.
 * @property originalWidth Width of the original image.
 * @property originalHeight Height of the original image.
 * @property thumbnailUrl URL to the thumbnail image.
 * @property thumbnailWidth Width of the thumbnail image.
 * @property thumbnailHeight Height of the thumbnail image.
 */
data class CoverPicture(
    val originalUrl: String,
    val originalWidth: Int,
    val originalHeight: Int,
    val thumbnailUrl: String,
    val thumbnailWidth: Int,
    val thumbnailHeight: Int
)
