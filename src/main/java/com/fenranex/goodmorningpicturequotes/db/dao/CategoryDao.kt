package com.fenranex.goodmorningpicturequotes.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Data Access Object (DAO) interface for accessing Category entities in the local database.
 * This interface exposes methods to query, insert, and observe Category data.
 */
@Dao
interface CategoryDao {

    /**
     * Inserts a list of categories into the database, replacing any existing entries with the same primary key.
     * This is a suspend function, so it must be called inside a coroutine scope.
     *
     * @param categories List of Category entities to insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(categories: List<Category>)

    /**
     * Retrieves all categories sorted alphabetically by name, as observable LiveData.
     *
     * @return LiveData list of Category entries, sorted by name.
     */
    @Query("SELECT * FROM categories ORDER BY name ASC")
    fun getAllSortedByName(): LiveData<List<Category>>

    /**
     * Observes a category by its unique ID.
     *
     * @param id The unique identifier of the category.
     * @return LiveData holding the Category, or null if not found.
     */
    @Query("SELECT * FROM categories WHERE id=:id")
    fun getById(id: String): LiveData<Category?>

    /**
     * Retrieves the latest updated category in the database (most recent updatedAt timestamp).
     *
     * @return The latest updated Category or null if none exist.
     */
    @Query("SELECT * FROM categories ORDER BY updatedAt DESC LIMIT 1")
    suspend fun getLatestUpdated(): Category?

}
