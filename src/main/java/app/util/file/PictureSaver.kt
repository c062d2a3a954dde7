/*
 * Turns a picture id into a saved PNG file and reports progress through LiveData. It posts
 * Loading, looks up the picture row, downloads its original URL and then writes the bitmap as PNG
 * with the application context. It ends with Ready and the file, or with Error and an exception.
 */
package app.util.file

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import app.state.LoadState
import app.fileops.ImageFileWriter
import com.fenranex.goodmorningpicturequotes.base.BaseApplication
import com.fenranex.goodmorningpicturequotes.db.AppDatabase
import imageutil.downloadBitmap

class PictureSaver(context: Context) {

    /**
     * Updates are sent with postValue, so savePicture may run off the main thread. Observers may
     * miss a state that is quickly replaced.
     */
    val liveData = MutableLiveData<SaveResult>()

    suspend fun savePicture(pictureId: String) {
        liveData.postValue(SaveResult(LoadState.Loading))
        var bitmap: Bitmap? = null
        try {
            val picture = AppDatabase.instance.pictureDao.getById(pictureId)
            val url = picture?.originalUrl
            // A missing row or a null URL leaves bitmap null and falls through to the Error below.
            if (url != null) {
                bitmap = url.downloadBitmap()
            }
        } catch (e: Exception) {
            liveData.postValue(SaveResult(LoadState.Error, exception = e))
            // The return stops a second Error from being posted by the null check.
            return
        }
        if (bitmap == null) {
            liveData.postValue(SaveResult(LoadState.Error, exception = Exception("File or bitmap is null")))
            return
        }
        
        try {
            val file = ImageFileWriter.saveImage(
                context = BaseApplication.instance,
                bitmap = bitmap,
                format = Bitmap.CompressFormat.PNG)
            liveData.postValue(SaveResult(LoadState.Ready, file = file))
        } catch (e: Exception) {
            liveData.postValue(SaveResult(LoadState.Error, exception = e))
        }
    }

}
