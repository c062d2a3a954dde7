package app.model

import app.fragment.PictureFields
import com.fenranex.goodmorningpicturequotes.db.dao.Picture

/**
 * Copies fetched picture fields under the category they belong to.
 */
class PictureItem(private val categoryId: String, data: PictureFields) {
    private val name = data.id
    /**
     * title, order and pictureCount hold the thumbnail URL, width and height; CollectionItem
     * passes them on into CoverPicture.
     */
    val title = data.thumbnailUrl
    val order = data.thumbnailWidth
    val pictureCount: Int = data.thumbnailHeight
    val imageUrl = data.originalUrl
    val width = data.originalWidth
    val height = data.originalHeight
    private val quoteCount = data.downloadsCount
    private val createdAt = data.createdAt
    private val updatedAt = data.updatedAt

    /**
     * Arguments are positional and must stay in the order of the Picture constructor.
     */
    fun toEntity() = Picture(
        name,
        categoryId,
        imageUrl,
        width,
        height,
        title,
        order,
        pictureCount,
        quoteCount,
        createdAt,
        updatedAt
    )
}
