/*
 * Looks up a picture by id, downloads its original image, saves it and reports progress through a
 * LiveData of ShareEvent. share posts Loading first, then Ready with the saved uri, or Error when
 * the row, URL, download or save gives null or any step throws.
 */
package app.share

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.state.LoadState
import com.fenranex.goodmorningpicturequotes.db.AppDatabase
import imageutil.downloadBitmap
import imageutil.saveBitmap

class ContextStore(context: Context) {

    val state = MutableLiveData<ShareEvent>()

    suspend fun share(quoteId: String) {
        state.postValue(ShareEvent(LoadState.Loading))
        try {
            val item = AppDatabase.instance.pictureDao.getById(quoteId)
            val bitmap = item?.originalUrl?.downloadBitmap()
            val uri = bitmap?.let { saveBitmap(it) }
            if (uri != null) {
                state.postValue(ShareEvent(LoadState.Ready, uri))
            } else {
                state.postValue(ShareEvent(LoadState.Error))
            }
        } catch (ex: Exception) {
            state.postValue(ShareEvent(LoadState.Error))
        }
    }
}
