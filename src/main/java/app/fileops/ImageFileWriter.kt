/*
 * Writes a bitmap at quality 100 into a folder named after the app and returns a File for the
 * result, choosing the route by platform level. From Android Q up it goes through MediaStore;
 * below that it writes straight to external storage. Both routes name the image by the current
 * time in milliseconds plus an ImageExtension suffix, and both finish by broadcasting a media-scan
 * intent.
 */
package app.fileops

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import com.fenranex.ads.sdk.android.library.R
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageFileWriter {

    suspend fun saveImage(
        context: Context,
        bitmap: Bitmap,
        format: Bitmap.CompressFormat
    ): File {
        // Q is API 29, the level at which the MediaStore relative-path and pending-flag columns
        // used below exist.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveImageApi29(context, bitmap, format)
        } else {
            saveImageApi16(context, bitmap, format)
        }
    }

    private suspend fun saveImageApi16(
        context: Context,
        bitmap: Bitmap,
        format: Bitmap.CompressFormat
    ): File {
        val root = Environment.getExternalStorageDirectory().path
        val directory = File(root, context.getString(R.string.app_name))
        // Creates the app folder and any missing parents before the file is opened.
        ensureDirectory(directory)
        val imageName = "${System.currentTimeMillis()}.${ImageExtension.extensionFor(format)}"
        val imageFile = File(directory, imageName)
        // The blocking compress and write run on the IO dispatcher, so the suspend caller's thread
        // is not held.
        withContext(Dispatchers.IO) {
            try {
                FileOutputStream(imageFile).use { out ->
                    bitmap.compress(format, 100, out)
                }
            } catch (e: Exception) {
                Log.e("Err", "Error saving image")
                // The caller hears the failure; no scan is asked for a file that was not written.
                throw e
            }
            broadcastMediaScan(context, imageFile)
        }
        return imageFile
    }

    private suspend fun saveImageApi29(
        context: Context,
        bitmap: Bitmap,
        format: Bitmap.CompressFormat
    ): File = withContext(Dispatchers.IO) {
        val imageCollection =
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val directory = File(Environment.DIRECTORY_PICTURES, context.getString(R.string.app_name))
        val timestamp = System.currentTimeMillis()
        val extension = ImageExtension.extensionFor(format)
        val contentValues = ContentValues().apply {
            // Name and MIME type share one extension, so PNG gives image/png and every other
            // format gives image/jpg.
            put(MediaStore.Images.Media.DISPLAY_NAME, "$timestamp.$extension")
            put(MediaStore.Images.Media.MIME_TYPE, "image/$extension")
            put(MediaStore.Images.Media.DATE_ADDED, timestamp)
            put(MediaStore.Images.Media.DATE_MODIFIED, timestamp)
            put(MediaStore.Images.Media.SIZE, bitmap.byteCount)
            put(MediaStore.Images.Media.WIDTH, bitmap.width)
            put(MediaStore.Images.Media.HEIGHT, bitmap.height)
            // File joins Pictures and the app name, so an app named Quotes gets Pictures/Quotes/.
            put(MediaStore.Images.Media.RELATIVE_PATH, "$directory${File.separator}")
            // Keep the entry hidden from other apps until the image data is written
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        // insert returns null if the row cannot be created; the !! below then throws
        // NullPointerException out of saveImage.
        val uri = context.contentResolver.insert(imageCollection, contentValues)
        context.contentResolver.openOutputStream(uri!!, "w").use { out ->
            bitmap.compress(format, 100, out)
        }
        // Clearing first means the update writes only IS_PENDING = 0, publishing the finished
        // image without resending the other columns.
        contentValues.clear()
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
        context.contentResolver.update(uri, contentValues, null, null)
        val imageFile = File(uri.path)
        broadcastMediaScan(context, imageFile)
        imageFile
    }

    private fun ensureDirectory(target: File) {
        if (!target.exists()) {
            target.mkdirs()
        }
    }

    private fun broadcastMediaScan(context: Context, target: File) {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        mediaScanIntent.setData(Uri.fromFile(target))
        context.sendBroadcast(mediaScanIntent)
    }
}
