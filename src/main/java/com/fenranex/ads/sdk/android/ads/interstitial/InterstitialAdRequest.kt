/*
 * Fetches one interstitial ad, checks that its required fields are present, downloads its logo and
 * preview images and hands the completed ad to the listener. Control passes from
 * InterstitialAdDataFetcher's callback through FieldsValidator to MultiImageLoader, and any
 * failure along the way goes to returnError.
 */
package com.fenranex.ads.sdk.android.ads.interstitial

import android.graphics.Bitmap

import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.items.request.InterstitialAd
import com.fenranex.ads.sdk.android.libs.FieldsValidator
import com.fenranex.ads.sdk.android.libs.MultiImageLoader
import com.fenranex.ads.sdk.android.rest.InterstitialAdDataFetcher

class InterstitialAdRequest {

    /**
     * Read each time a result is delivered, so it may be set after request() as long as that
     * happens before a callback fires.
     */
    var listener: InterstitialAdRequestListener? = null

    companion object {
        private const val CLASS_NAME = "InterstitialAdRequest"
        private const val METHOD_CREATE_REQUEST = "request"
    }

    interface InterstitialAdRequestListener {
        fun onLoaded(ad: InterstitialAd)
        fun onError(e: AdException)
    }

    /**
     * Both bitmaps come back together; the keys "logo" and "previewUrl" tie each URL to its
     * result, and a null URL throws IllegalStateException before any download starts.
     */
    private fun loadAdAssets(ad: InterstitialAd, callback: (Bitmap?, Bitmap?, AdException?) -> Unit) {
        val urls = HashMap<String, String>()
        urls["logo"] = checkNotNull(ad.imageUrl)
        urls["previewUrl"] = checkNotNull(ad.previewUrl)
        MultiImageLoader(
            urls,
            object : MultiImageLoader.MultiImageLoaderListener {
                override fun done(result: MultiImageLoader.MultiImageLoaderResult?, e: AdException?) {
                    if (e != null)  callback(null, null, e)
                    else callback(
                        checkNotNull(result).get("logo"),
                        checkNotNull(result).get("previewUrl"),
                        e
                    )
                }
            })
    }

    fun returnError(e: AdException) {
        // Errors are posted to the main handler; when Ads.instance or its handler is null, the
        // safe calls drop the error with no callback.
        Ads.instance?.mainHandler?.post {
            listener?.onError(e)
        }
    }

    fun request() {
        val fetcher = InterstitialAdDataFetcher()
        fetcher.callback = { ad, e ->
            if (e != null) returnError(e)
            else {
                // build() yields an AdException when a listed field fails the check and null
                // otherwise, which selects between the two branches below.
                val e = FieldsValidator(CLASS_NAME)
                    .addField("adId", ad.adId)
                    .addField("title", ad.title)
                    .addField("directUrl", ad.directUrl)
                    .addField("imageUrl", ad.imageUrl)
                    .addField("previewUrl", ad.previewUrl)
                    .build()
                if (e != null)  returnError(e)
                else {
                    loadAdAssets(ad, callback = { logo, preview, error ->
                        if (error != null)  returnError(error)
                        else {
                            ad.logoBitmap = logo
                            ad.previewBitmap = preview
                            // Unlike errors, success is delivered directly from the image loader
                            // callback rather than posted through the main handler.
                            listener?.onLoaded(ad)
                        }
                    })
                }
            }
        }
        // Nothing happens until execute(); every outcome then arrives through the callback set
        // above.
        fetcher.execute()
    }
}
