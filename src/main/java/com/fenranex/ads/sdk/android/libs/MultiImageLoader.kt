/*
 * Downloads a set of keyed image urls at once and reports to one listener at most once. The init
 * block starts one download per entry. Each answer goes through the synchronized
 * addDownloadedElement, which stores non-null bitmaps in the shared result and counts answers
 * until the count equals the number of items. The first error instead reports a null result, and
 * after that mFinished turns every later answer into a no-op.
 */
package com.fenranex.ads.sdk.android.libs

import android.graphics.Bitmap
import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.base.AdException
import java.util.HashMap

internal class MultiImageLoader(
    items: HashMap<String, out String?>,
    private val mListener: MultiImageLoaderListener
) {
    interface MultiImageLoaderListener {
        fun done(result: MultiImageLoaderResult?, e: AdException?)
    }

    private var mItems: HashMap<String, out String?> = HashMap()
    private var mFinished = false
    private var mAnswered = 0
    private val mResult = MultiImageLoaderResult()

    @Synchronized
    private fun addDownloadedElement(key: String, bitmap: Bitmap?) {
        if (!mFinished) {
            mResult.add(key, bitmap)
            // Every entry counts once answered, also a null url or a null bitmap, which are not
            // stored.
            if (++mAnswered == mItems.size) {
                mFinished = true
                success()
            }
        }
    }

    private fun download(key: String, url: String?) {
        if (url == null) {
            addDownloadedElement(key, null)
        } else {
            ImageDownloader(
                Ads.instance!!.context,
                url,
                object : ImageDownloader.OnImageDownloadListener {
                    override fun done(bitmap: Bitmap?, e: Exception?) {
                        if (e == null) {
                            addDownloadedElement(key, bitmap)
                        } else {
                            error(e)
                        }
                    }
                })
        }
    }

    @Synchronized
    private fun error(e: Exception?) {
        // Example: with three items, one bitmap followed by one failure reports the error, and the
        // third answer finds mFinished set and is dropped.
        if (!mFinished) {
            mFinished = true
            var description = "MultiImageLoader error"
            try {
                // If the exception or its message is null, the !! throws, the catch swallows it,
                // and the default text is kept.
                description = e!!.message!!
            } catch (ex: Exception) {
            }
            mListener.done(null, AdException(
                    0,
                    CLASS_NAME + METHOD_DOWNLOAD + description))
        }
    }

    @Synchronized
    private fun success() {
        mListener.done(mResult, null)
    }

    inner class MultiImageLoaderResult {
        private val mDownloadedItems = HashMap<String, Bitmap>()
        fun add(key: String, bitmap: Bitmap?) {
            if (bitmap != null) {
                mDownloadedItems[key] = bitmap
            }
        }

        operator fun get(key: String): Bitmap? {
            return mDownloadedItems[key]
        }
    }

    companion object {
        private val CLASS_NAME = "MultiImageLoader"
        private val METHOD_DOWNLOAD = "download"
    }

    /**
     * This block sits after the field declarations so that mItems, mResult and the counters exist
     * before any answer arrives. A null url is answered right away from inside this loop.
     */
    init {
        mItems = items
        for ((key, url) in items) {
            download(key = key, url = url)
        }
    }
}
