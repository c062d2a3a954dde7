/*
 * Maps a compression format to a file extension; anything but PNG becomes jpg.
 */
package app.fileops

import android.graphics.Bitmap

object ImageExtension {

    fun extensionFor(format: Bitmap.CompressFormat): String {
        return when (format) {
            Bitmap.CompressFormat.JPEG -> "jpg"
            Bitmap.CompressFormat.PNG -> "png"
            else -> "jpg"
        }
    }
}
