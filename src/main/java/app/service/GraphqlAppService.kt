/*
 * Keeps local Room tables in step with remote data. Categories and pictures are fetched
 * incrementally, using the newest locally stored updatedAt as the starting point, then converted
 * to entities and inserted in bulk. Favorites are only written or deleted locally. The app bundle
 * that category requests need is fetched once per service instance and reused.
 */
package app.service

import com.fenranex.goodmorningpicturequotes.db.AppDatabase
import com.fenranex.goodmorningpicturequotes.db.dao.Favorite
import controllers.AppController
import controllers.CategoryController
import controllers.PictureController
import app.model.ContentBundle
import org.joda.time.DateTime

class GraphqlAppService {

    /**
     * Filled on the first getApp() call; later calls return this object without another request.
     */
    private lateinit var cachedApp: ContentBundle

    private suspend fun getApp(): ContentBundle {
        if (::cachedApp.isInitialized) return cachedApp
        cachedApp = AppController.getApp()
        return cachedApp
    }

    suspend fun insertFavorite(pictureId: String) {
        // The favorite is stamped with the current time when it is inserted.
        AppDatabase.instance.favoriteDao.insert(Favorite(pictureId, DateTime()))
    }

    suspend fun deleteFavorite(pictureId: String) {
        AppDatabase.instance.favoriteDao.deleteByPictureId(pictureId)
    }

    suspend fun fetchCategories() {
        // When no category is stored yet, null is passed as the lower bound.
        val latestCategory = AppDatabase.instance.categoryDao.getLatestUpdated()
        val app = getApp()
        val result = CategoryController.getCategories(
            app,
            latestCategory?.updatedAt,
        )
        result
            .map { it.toEntity() }
            .apply {
                AppDatabase.instance.categoryDao.insertAll(this)
            }
    }

    suspend fun fetchPictures(categoryId: String) {
        // The newest picture is looked up per category, so each category advances on its own.
        val latestPicture = AppDatabase.instance.pictureDao.getLatestByCategoryId(categoryId)
        val result = PictureController.getPictures(
            categoryId,
            latestPicture?.updatedAt,
        )
        result
            .map { it.toEntity() }
            .apply {
                AppDatabase.instance.pictureDao.insertAll(this)
            }
    }

}
