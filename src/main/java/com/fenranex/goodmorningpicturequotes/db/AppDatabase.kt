/*
 * Declares the Room database for pictures, categories and favorites, and uses DateTimeConverter
 * for date columns. One shared instance is built from the companion on first access. Callers reach
 * the tables through the DAO properties, which Room implements.
 */
package com.fenranex.goodmorningpicturequotes.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.fenranex.goodmorningpicturequotes.base.BaseApplication
import com.fenranex.goodmorningpicturequotes.db.converters.DateTimeConverter
import com.fenranex.goodmorningpicturequotes.db.dao.Category
import com.fenranex.goodmorningpicturequotes.db.dao.CategoryDao
import com.fenranex.goodmorningpicturequotes.db.dao.Favorite
import com.fenranex.goodmorningpicturequotes.db.dao.FavoriteDao
import com.fenranex.goodmorningpicturequotes.db.dao.FavoriteWithPictureDao
import com.fenranex.goodmorningpicturequotes.db.dao.Picture
import com.fenranex.goodmorningpicturequotes.db.dao.PictureDao

@Database(entities = [Picture::class, Category::class, Favorite::class], version = 1)
@TypeConverters(DateTimeConverter::class)
abstract class AppDatabase : RoomDatabase() {

    companion object {
        private fun buildDatabase(): AppDatabase {
            // This needs BaseApplication.instance to be set, so it must run after
            // Application.onCreate. If the schema version changes without a migration, destructive
            // fallback drops and recreates all tables.
            return Room.databaseBuilder(BaseApplication.instance, AppDatabase::class.java, "AppDatabase.db")
                .fallbackToDestructiveMigration()
                .build()
        }

        /**
         * By default lazy is synchronized, so concurrent first access still builds only one
         * database.
         */
        val instance: AppDatabase by lazy { buildDatabase() }
    }

    abstract val favoriteWithPictureDao: FavoriteWithPictureDao

    abstract val categoryDao: CategoryDao

    abstract val pictureDao: PictureDao

    abstract val favoriteDao: FavoriteDao
}
