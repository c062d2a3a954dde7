package com.fenranex.goodmorningpicturequotes.db.dao

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime

/**
 * Picture model: represents a single image and quote that can be displayed in the app.
 *
 * @property id The unique identifier for the picture/quote.
 * @property categoryId Reference to the category this picture belongs to.
 * @property originalUrl Full URL to the original high-resolution image.
 * @property originalWidth Width in pixels of the original image.
 * @property originalHeight Height in pixels of the original image.
 * @property thumbnailUrl Full URL to the thumbnail image.
 * @property thumbnailWidth Width in pixels of the thumbnail image.
 * @property thumbnailHeight Height in pixels of the thumbnail image.
 * @property downloadsCount Number of times the image has been downloaded.
 * @property createdAt Timestamp when the picture/quote was created.
 * @property updatedAt Timestamp when the picture/quote was last updated.
 */
@Entity(tableName = "pictures")
data class Picture(
    @PrimaryKey val id: String,
    val categoryId: String,
    val originalUrl: String,
    val originalWidth: Int,
    val originalHeight: Int,
    val thumbnailUrl: String,
    val thumbnailWidth: Int,
    val thumbnailHeight: Int,
    val downloadsCount: Int,
    val createdAt: DateTime,
    val updatedAt: DateTime
) : Parcelable {

    /**
     * Constructor used when reconstructing an object from a [Parcel].
     * It reads each field in the same order it was written in [writeToParcel].
     *
     * Timestamps are read as [String] and converted back to [DateTime].
     *
     * @param parcel The parcel from which the picture data will be read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        DateTime(parcel.readString()!!),
        DateTime(parcel.readString()!!)
    )

    /**
     * Writes the object's property values into the given [Parcel] such that it can later be
     * recreated
     * using the [Creator] mechanism defined in the companion object.
     *
     * The order of writing MUST match the order of reading in the alternate constructor.
     *
     * @param dest The parcel into which the object's data will be written.
     * @param flags Additional flags about how the object should be written (not used here).
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each value written here is read back by the Parcel constructor in exactly this order.
        // Reordering, adding or removing a write without changing the reads makes later fields
        // come back wrong.
        dest.writeString(id)
        dest.writeString(categoryId)
        dest.writeString(originalUrl)
        dest.writeInt(originalWidth)
        dest.writeInt(originalHeight)
        // thumbnailUrl is a String between two Int pairs, so moving it would shift every read that
        // follows.
        dest.writeString(thumbnailUrl)
        dest.writeInt(thumbnailWidth)
        dest.writeInt(thumbnailHeight)
        dest.writeInt(downloadsCount)
        // DateTime.toString() prints ISO 8601 with the offset, and the DateTime(String)
        // constructor in the reader parses that same form. Any other format would break reading
        // the parcel back.
        dest.writeString(createdAt.toString())
        // This must stay the last write, because the constructor reads updatedAt after createdAt.
        // The reads for the string fields use !!, so a null read there, for example from a
        // mismatched order, throws.
        dest.writeString(updatedAt.toString())
    }

    /**
     * Provides a bit-mask describing the special objects contained in this parcelable.
     * Always returns 0.
     */
    override fun describeContents(): Int = 0

    /**
     * Companion object implementing [Parcelable.Creator], which provides static methods to create
     * instances of [Picture] from a [Parcel] (via createFromParcel) and to create arrays of
     * [Picture] (via newArray).
     */
    companion object CREATOR : Parcelable.Creator<Picture> {
        /**
         * Creates a new [Picture] instance from the provided [Parcel].
         *
         * @param parcel The parcel containing the serialized Picture data.
         * @return A new reconstructed [Picture] object.
         */
        override fun createFromParcel(parcel: Parcel): Picture = Picture(parcel)

        /**
         * Creates an empty array of [Picture] with the given size.
         *
         * @param size The size of the array.
         * @return A nullable array of Picture.
         */
        override fun newArray(size: Int): Array<Picture?> = arrayOfNulls(size)
    }
}
