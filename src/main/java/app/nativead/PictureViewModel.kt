/*
 * Backs a single-picture screen: the picture and its favorite state come as LiveData from the
 * local database. Save and share run on the IO dispatcher and report through LiveData held by
 * PictureSaver and ContextStore, and favorite changes go through GraphqlAppService.
 */
package app.nativead

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenranex.goodmorningpicturequotes.db.AppDatabase
import com.fenranex.goodmorningpicturequotes.db.dao.Picture
import app.service.GraphqlAppService
import app.util.file.PictureSaver
import app.util.file.SaveResult
import app.share.ContextStore
import app.share.ShareEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PictureViewModel(
    private val graphqlAppService: GraphqlAppService,
    private val contextStore: ContextStore,
    private val pictureSaver: PictureSaver,
) : ViewModel() {

    fun isFavorite(pictureId: String): LiveData<Boolean> {
        return AppDatabase.instance.favoriteDao.observeIsFavorite(pictureId)
    }

    fun getPicture(id: String): LiveData<Picture?>? {
        return AppDatabase.instance.pictureDao.get(id)
    }

    fun observeSaveResult(): LiveData<SaveResult> {
        return pictureSaver.liveData
    }

    fun observeShareResult(): LiveData<ShareEvent> {
        return contextStore.state
    }

    /**
     * Returns the Job so callers can wait on or cancel the save; the outcome arrives through
     * observeSaveResult, not through the Job.
     */
    fun savePicture(pictureId: String): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            pictureSaver.savePicture(pictureId)
        }
    }

    fun sharePicture(pictureId: String): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            contextStore.share(pictureId)
        }
    }

    fun switchFavoriteStatus(pictureId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Reads the stored status first so that one call toggles it: a picture that is a
            // favorite gets deleteFavorite, and otherwise insertFavorite.
            val currentStatus = AppDatabase.instance.favoriteDao.isFavorite(pictureId)
            if (currentStatus) {
                graphqlAppService.deleteFavorite(pictureId)
            } else {
                graphqlAppService.insertFavorite(pictureId)
            }
        }
    }
}
