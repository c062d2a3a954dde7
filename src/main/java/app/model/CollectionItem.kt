package app.model

import app.fragment.CategoryFieldsFragment
import com.fenranex.goodmorningpicturequotes.db.dao.Category
import com.fenranex.goodmorningpicturequotes.db.dao.CoverPicture

/**
 * Builds a category row from a fetched category; the cover picture is required.
 */
class CollectionItem(data: CategoryFieldsFragment) {
    private val id = data.id
    private val text = data.name
    /**
     * Throws a NullPointerException when the category has no cover picture, so such categories
     * cannot be converted.
     */
    private val categoryItem = PictureItem(id, data.coverPicture!!.fragments.pictureFieldsFragment)
    private val createdAt = data.createdAt
    private val updatedAt = data.updatedAt

    /**
     * CoverPicture arguments are positional; their order must match the CoverPicture constructor.
     */
    fun toEntity() = Category(
        id,
        text,
        CoverPicture(
            categoryItem.imageUrl,
            categoryItem.width,
            categoryItem.height,
            categoryItem.title,
            categoryItem.order,
            categoryItem.pictureCount
        ),
        createdAt,
        updatedAt
    )
}
