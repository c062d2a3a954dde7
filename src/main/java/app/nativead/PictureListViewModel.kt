/*
 * Reads one category and its pictures from the local database as LiveData, while loadPictures asks
 * GraphqlAppService to fetch that category's pictures in viewModelScope.
 */
package app.nativead

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenranex.goodmorningpicturequotes.db.AppDatabase
import com.fenranex.goodmorningpicturequotes.db.dao.Category
import com.fenranex.goodmorningpicturequotes.db.dao.Picture
import app.service.GraphqlAppService
import kotlinx.coroutines.launch

class PictureListViewModel(private val gqlAppService: GraphqlAppService) : ViewModel() {
    fun getCategory(categoryId: String): LiveData<Category?> {
        return AppDatabase.instance.categoryDao.getById(categoryId)
    }

    fun getPictures(categoryId: String): LiveData<List<Picture>> {
        return AppDatabase.instance.pictureDao.observeByCategoryId(categoryId)
    }

    fun loadPictures(categoryId: String) {
        viewModelScope.launch {
            try {
                // Errors are dropped, and observers of getPictures keep seeing the rows already
                // stored.
                gqlAppService.fetchPictures(categoryId)
            } catch (e: Exception) {
                // Failures are ignored
            }
        }
    }

}
