package imageutil

import android.graphics.Bitmap
import android.net.Uri
import com.fenranex.goodmorningpicturequotes.base.BaseApplication
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Saves the bitmap as a PNG file in the external cache directory, returns an uri when saving was a success
 */
suspend fun saveBitmap(bitmap: Bitmap): Uri = suspendCoroutine { continuation ->
    try {
        // externalCacheDir can be null when external storage is unavailable; File then resolves
        // the name against the working directory.
        val cachePath = BaseApplication.instance.externalCacheDir
        // A random UUID name keeps concurrent saves from overwriting each other's files.
        val file = File(cachePath, UUID.randomUUID().toString() + ".png")

        // write the bytes in file
        val fileOutputStream = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
        // Close runs only when compress returns normally; an exception leaves the stream open.
        fileOutputStream.close()

        continuation.resume(Uri.fromFile(file))
    } catch (e: IOException) {
        // Only IOException resumes the caller; other exceptions propagate from the block.
        continuation.resumeWithException(e)
    }
}
