/*
 * Starts one category fetch from GraphqlAppService when the view model is created, and exposes
 * categories from the local database sorted by name. Fetch failures are dropped, so the screen
 * shows whatever is already stored.
 */
package app.nativead

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenranex.goodmorningpicturequotes.db.AppDatabase
import com.fenranex.goodmorningpicturequotes.db.dao.Category
import app.service.GraphqlAppService
import kotlinx.coroutines.launch

class CategoryListViewModel(private val gqlAppService: GraphqlAppService) : ViewModel() {
    init {
        viewModelScope.launch {
            try {
                gqlAppService.fetchCategories()
            } catch (e: Exception) {
                // Failures are ignored
            }
        }
    }

    fun getCategories(): LiveData<List<Category>> {
        return AppDatabase.instance.categoryDao.getAllSortedByName()
    }
}
