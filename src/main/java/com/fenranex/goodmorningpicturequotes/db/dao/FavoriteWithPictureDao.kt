package com.fenranex.goodmorningpicturequotes.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

/**
 * Data Access Object for retrieving favorites together with their corresponding pictures/quotes
 * using Room relational queries.
 */
@Dao
interface FavoriteWithPictureDao {

    /**
     * Loads all favorites along with their associated [Picture] entries.
     * Uses Room's @Transaction to guarantee consistent relational loading,
     * ensuring that each [Favorite] correctly maps to the corresponding [Picture].
     *
     * The results are ordered by the time they were favorited, newest first.
     *
     * @return A LiveData list of [PictureAndFavorite], combining favorite metadata with full picture
     * information.
     */
    @Transaction //For relational joins
    @Query("SELECT * FROM favorites ORDER BY createdAt DESC")
    fun observeAllWithPictures(): LiveData<List<PictureAndFavorite>>
}
