/*
 * Turns one ad request into a ready-to-show interstitial ad with decoded bitmaps. request() starts
 * a NewInterstitialBitmapAdDataFetcher, and its callback checks the parsed fields with
 * FieldsValidator. loadAdAssets then fetches the three image URLs through MultiImageLoader, and
 * the bitmaps are stored on the ad before listener receives it. A failure at the fetch, validation
 * or image step stops the chain and goes through returnError. Set listener before calling
 * request() so it is in place when the callbacks fire.
 */
package com.fenranex.ads.sdk.android.ads.interstitial

import android.graphics.Bitmap

import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.ads.interstitial.dialog.NewInterstitialBitmapAd
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.libs.FieldsValidator
import com.fenranex.ads.sdk.android.libs.MultiImageLoader

/**
 * Fetches an interstitial ad, validates its fields and loads its images
 * as bitmaps before handing it to the listener.
 */
class NewInterstitialAdBitmapRequest() {

    companion object {
        private const val CLASS_NAME = "InterstitialAdRequest"
        private const val METHOD_CREATE_REQUEST = "request"
    }

    /**
     * Receives either the finished ad with a null error, or a null ad with the error; calls made
     * while it is null are lost, not queued.
     */
    var listener: ((NewInterstitialBitmapAd?, AdException?) -> Unit)? = null

    private fun loadAdAssets(
        ad: NewInterstitialBitmapAd,
        callback: (Bitmap?, Bitmap?, Bitmap?, AdException?) -> Unit
    ) {
        // The map keys are the same keys used to read result below, so renaming one side without
        // the other yields null bitmaps. The !! calls throw on a null URL; request only calls this
        // after validation passes.
        MultiImageLoader(
            hashMapOf("logo" to ad.imageUrl!!, "previewUrl" to ad.previewUrl!!, "ctaImageUrl" to ad.ctaImageUrl!!),
            object : MultiImageLoader.MultiImageLoaderListener {
                override fun done(
                    result: MultiImageLoader.MultiImageLoaderResult?,
                    error: AdException?
                ) {
                    if (error == null) {
                        callback(
                            result!!["logo"],
                            result["previewUrl"],
                            result["ctaImageUrl"],
                            error
                        )
                    } else {
                        callback(null, null, null, error)
                    }
                }
            })
    }

    internal fun returnError(e: AdException) {
        // If Ads.instance or its mainHandler is null, the error is dropped without reaching
        // listener.
        val mainHandler = Ads.instance?.mainHandler
        mainHandler?.post {
            listener?.invoke(null, e)
        }
    }

    fun request() {
        val dataFetcher = NewInterstitialBitmapAdDataFetcher()
        dataFetcher.callback = { ad, error ->
            if (error != null) {
                returnError(error)
            } else {
                val fieldValidateError = FieldsValidator(CLASS_NAME)
                    .addField("adId", ad.adId)
                    .addField("title", ad.title)
                    .addField("description", ad.description)
                    .addField("directUrl", ad.directUrl)
                    .addField("imageUrl", ad.imageUrl)
                    .addField("previewUrl", ad.previewUrl)
                    .addField("ctaImageUrl", ad.ctaImageUrl)
                    .build()
                if (fieldValidateError != null) {
                    returnError(fieldValidateError)
                } else {
                    loadAdAssets(ad) { logo, preview, cta, assetsError ->
                        if (assetsError != null) {
                            returnError(assetsError)
                        } else {
                            ad.logoBitmap = logo
                            ad.previewBitmap = preview
                            ad.ctaBitmap = cta
                            // Success is delivered directly from the loader callback, while errors
                            // are posted through mainHandler.
                            listener?.invoke(ad, null)
                        }
                    }
                }
            }
        }
        dataFetcher.execute()
    }
}
