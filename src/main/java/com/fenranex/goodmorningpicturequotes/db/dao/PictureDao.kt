package com.fenranex.goodmorningpicturequotes.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Data Access Object for managing Picture entities in the local Room database.
 * Provides insert and query methods for pictures and quotes, including batch insert.
 */
@Dao
interface PictureDao {

    /**
     * Inserts a list of [Picture] objects into the database. If a picture with the same ID already
     * exists, it will replace [OnConflictStrategy.REPLACE] it.
     * This method is a coroutine suspend function so it must be called inside
     * a coroutine scope.
     *
     * @param pictures The list of [Picture] entities to save locally.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(pictures: List<Picture>)

    /**
     * Retrieves the newest picture in a specific category based on when it was last updated.
     * This method is a coroutine suspend function so it must be called inside
     * a coroutine scope.
     *
     * @param categoryId The category whose latest picture is needed.
     * @return The most recently updated [Picture] inside that category, or [null] if none exist.
     */
    @Query("SELECT * FROM pictures WHERE categoryId = :categoryId ORDER BY updatedAt DESC LIMIT 1")
    suspend fun getLatestByCategoryId(categoryId: String): Picture?

    /**
     * Observes the list of pictures for a given category.
     * The returned [LiveData] updates automatically whenever database content changes.
     *
     * @param categoryId The category whose pictures should be observed.
     * @return A LiveData list of [Picture] objects sorted by most recently updated.
     */
    @Query("SELECT * FROM pictures WHERE categoryId = :categoryId ORDER BY updatedAt DESC")
    fun observeByCategoryId(categoryId: String): LiveData<List<Picture>>

    /**
     * Gets a single picture by its ID.
     * This method is a coroutine suspend function so it must be called inside
     * a coroutine scope.
     *
     * @param id The picture that should be returned.
     * @return The matching [Picture], or [null] if none exists.
     */
    @Query("SELECT * FROM pictures WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): Picture?

    /**
     * Observes a single picture by its ID.
     *
     * @param id The picture that should be observed.
     * @return A LiveData holding the matching [Picture].
     */
    @Query("SELECT * FROM pictures WHERE id = :id LIMIT 1")
    fun get(id: String): LiveData<Picture?>

    /**
     * Returns all existing pictures in the database.
     * This method is a coroutine suspend function so it must be called inside
     * a coroutine scope.
     *
     * @return A list of all [Picture] objects stored locally.
     */
    @Query("SELECT * FROM pictures")
    suspend fun getAll(): List<Picture>

}
