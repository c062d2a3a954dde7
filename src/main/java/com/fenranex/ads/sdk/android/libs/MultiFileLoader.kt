package com.fenranex.ads.sdk.android.libs

import android.graphics.Bitmap
import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.base.AdException
import java.io.File
import java.io.FileOutputStream

/**
 * MultiImageLoader's twin for ads that travel as files: the images are downloaded the same way,
 * then each is written as a PNG into the cache folder; the listener gets the files or the first
 * error.
 */
internal class MultiFileLoader(
    items: HashMap<String, String>,
    private val listener: MultiImageLoaderListener
) {
    interface MultiImageLoaderListener {
        fun done(result: MultiImageLoaderResult?, error: AdException?)
    }

    class MultiImageLoaderResult(private val files: Map<String, File>) {
        operator fun get(key: String): File? = files[key]
    }

    init {
        MultiImageLoader(items, object : MultiImageLoader.MultiImageLoaderListener {
            override fun done(result: MultiImageLoader.MultiImageLoaderResult?, e: AdException?) {
                if (e != null || result == null) {
                    listener.done(null, e)
                    return
                }
                try {
                    val files = items.keys.associateWith { key -> save(checkNotNull(result[key])) }
                    listener.done(MultiImageLoaderResult(files), null)
                } catch (ex: Exception) {
                    listener.done(null, AdException(ex))
                }
            }
        })
    }

    private fun save(bitmap: Bitmap): File {
        val file = File.createTempFile("house-ad", ".png", Ads.instance!!.context.cacheDir)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
