/*
 * Exposes the favorites joined with their pictures as LiveData read from the local database, with
 * no network call.
 */
package app.nativead

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.fenranex.goodmorningpicturequotes.db.AppDatabase
import com.fenranex.goodmorningpicturequotes.db.dao.PictureAndFavorite

class HomeViewModel : ViewModel() {

    fun getFavorites(): LiveData<List<PictureAndFavorite>> {
        return AppDatabase.instance.favoriteWithPictureDao.observeAllWithPictures()
    }
}
