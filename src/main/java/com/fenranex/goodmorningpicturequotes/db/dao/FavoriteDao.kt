package com.fenranex.goodmorningpicturequotes.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Data Access Object for managing favorites in the local Room database.
 * This DAO handles insert, query, observe and delete operations
 * for the [Favorite] entity, allowing the app to store, remove, and query user favorites.
 */
@Dao
interface FavoriteDao {

    /**
     * Inserts a [Favorite] into the database. If a picture with the same ID already exists,
     * this will replace [OnConflictStrategy.REPLACE] the existing entry.
     * This method is a coroutine suspend function so it must be called inside
     * a coroutine scope.
     *
     * @param favorite The [Favorite] entity to be saved.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(favorite: Favorite)

    /**
     * Checks if a [Favorite] exists in the database for a specific picture ID.
     * This method is a coroutine suspend function so it must be called inside
     * a coroutine scope.
     *
     * @param pictureId The ID of the picture to check.
     * @return [true] if the picture is a favorite, [false] otherwise.
     */
    @Query("SELECT EXISTS(SELECT * FROM favorites WHERE pictureId = :pictureId)")
    suspend fun isFavorite(pictureId: String): Boolean

    /**
     * Observes whether a [Favorite] exists in the database for a specific picture ID.
     *
     * @param pictureId The ID of the picture to check.
     * @return LiveData holding [true] if the picture is a favorite, [false] otherwise.
     */
    @Query("SELECT EXISTS(SELECT * FROM favorites WHERE pictureId = :pictureId)")
    fun observeIsFavorite(pictureId: String): LiveData<Boolean>

    /**
     * Deletes a specific [Favorite] based on the picture ID.
     * This method is a coroutine suspend function so it must be called inside
     * a coroutine scope.
     *
     * @param pictureId The ID of the picture to remove from favorites.
     */
    @Query("DELETE FROM favorites WHERE pictureId = :pictureId")
    suspend fun deleteByPictureId(pictureId: String)

}
