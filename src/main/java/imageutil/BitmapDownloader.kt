package imageutil

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException
import java.net.URL
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Runs blocking network IO on the calling thread; callers should invoke it off the main thread.
 */
suspend fun fetchBitmap(url: URL): Bitmap? = suspendCoroutine { continuation ->
    try {
        // decodeStream returns null for undecodable data; the stream is closed once read.
        val bitmap = url.openStream().use { BitmapFactory.decodeStream(it) }
        continuation.resume(bitmap)
    } catch (e: IOException) {
        continuation.resumeWithException(e)
    }
}
