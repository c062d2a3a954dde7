/*
 * Wraps a fetched category fragment and converts it into a database Category entity, with the
 * cover picture flattened into an embedded CoverPicture.
 */
package app.model

import app.fragment.CategoryFieldsFragment
import com.fenranex.goodmorningpicturequotes.db.dao.Category
import com.fenranex.goodmorningpicturequotes.db.dao.CoverPicture

class CollectionItem(data: CategoryFieldsFragment) {
    private val id = data.id
    private val name = data.name
    /**
     * Throws at construction if the fragment has no cover picture; the picture is tagged with this
     * category's id.
     */
    private val coverPicture = PictureItem(id, data.coverPicture!!.fragments.pictureFieldsFragment)
    private val createdAt = data.createdAt
    private val updatedAt = data.updatedAt

    /**
     * The fields are copied into CoverPicture in original-then-thumbnail order, matching its
     * constructor.
     */
    fun toEntity() = Category(
        id,
        name,
        CoverPicture(
            coverPicture.originalUrl,
            coverPicture.originalWidth,
            coverPicture.originalHeight,
            coverPicture.thumbnailUrl,
            coverPicture.thumbnailWidth,
            coverPicture.thumbnailHeight
        ),
        createdAt,
        updatedAt
    )
}
