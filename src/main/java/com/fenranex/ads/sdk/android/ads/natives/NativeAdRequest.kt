/*
 * Takes one house native ad from fetch to screen. request() asks a data fetcher for a single ad,
 * checks its required fields, then loads its logo and optional preview image before calling
 * onLoaded. Errors from any step reach onError, posted through the Ads main handler. show() later
 * inflates the ad layout into a container, wires the call-to-action click and reports the display.
 * Set the listener before request(), or its callbacks are lost.
 */
package com.fenranex.ads.sdk.android.ads.natives

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.items.request.NativeAd
import com.fenranex.ads.sdk.android.library.R
import com.fenranex.ads.sdk.android.libs.AdsHelper
import com.fenranex.ads.sdk.android.libs.FieldsValidator
import com.fenranex.ads.sdk.android.libs.MultiImageLoader
import com.fenranex.ads.sdk.android.rest.NativeAdDataFetcher
import com.fenranex.ads.sdk.android.track.TrackAdRequest

/**
 * Fetches one native ad, checks its fields and loads its logo and preview; show() puts a loaded
 * ad into a container.
 */
class NativeAdRequest(private val activity: Activity, val size: Size) {

    enum class Size {
        SIZE_320
    }

    private var listener: NativeAdListener? = null

    fun setListener(listener: NativeAdListener) {
        this.listener = listener
    }

    /**
     * Errors are posted through Ads.instance's handler. With no Ads instance the error is dropped.
     */
    private fun returnError(e: AdException) {
        Ads.instance?.mainHandler?.post { listener?.onError(e) }
    }

    fun request() {
        // Asks for one ad; only the first item of the returned list is used.
        val fetcher = NativeAdDataFetcher(1)
        fetcher.callback = { ads, error ->
            val ad = ads.firstOrNull()
            when {
                // A fetch error takes precedence over any ads returned with it.
                error != null -> returnError(error)
                // An empty answer becomes an error with code 0.
                ad == null -> returnError(AdException(0, "$CLASS_NAME: no native ad"))
                else -> FieldsValidator(CLASS_NAME)
                    .addField("adId", ad.adId)
                    .addField("title", ad.title)
                    .addField("directUrl", ad.directUrl)
                    .addField("imageUrl", ad.imageUrl)
                    .build()?.let { returnError(it) } ?: loadImages(ad)
            }
        }
        fetcher.execute()
    }

    private fun loadImages(ad: NativeAd) {
        // The logo comes from imageUrl, which the validation has already required. The preview is
        // added only when the ad has one, so result["preview"] may be null.
        val urls = hashMapOf<String, String?>("logo" to ad.imageUrl)
        ad.previewUrl?.let { urls["preview"] = it }
        MultiImageLoader(urls, object : MultiImageLoader.MultiImageLoaderListener {
            override fun done(result: MultiImageLoader.MultiImageLoaderResult?, e: AdException?) {
                if (e != null || result == null) {
                    returnError(e ?: AdException(0, "$CLASS_NAME: images not loaded"))
                    return
                }
                // The bitmaps are stored on the ad itself, where show() reads them.
                ad.logoBitmap = result["logo"]
                ad.previewBitmap = result["preview"]
                // Receipt is tracked only after the images have loaded.
                TrackAdRequest.received(ad.adId)
                // Unlike errors, this call is not posted through the main handler; it runs in the
                // loader's callback.
                listener?.onLoaded(ad)
            }
        })
    }

    /**
     * Replaces the container's views by the ad; a null ad leaves the container as it is.
     */
    fun show(container: ViewGroup, ad: NativeAd?) {
        if (ad == null) return
        // Any earlier ad or placeholder in the container is removed first.
        container.removeAllViews()
        // Inflated with attachToRoot false and added at the end, so the container's layout params
        // apply.
        val view = LayoutInflater.from(activity).inflate(R.layout.view_ad_native, container, false)
        view.findViewById<ImageView>(R.id.nativeAdLogoImageView).setImageBitmap(ad.logoBitmap)
        view.findViewById<ImageView>(R.id.nativeAdPreviewImageView).setImageBitmap(ad.previewBitmap)
        view.findViewById<TextView>(R.id.nativeAdTitleTextView).text = ad.title
        view.findViewById<TextView>(R.id.nativeAdDescriptionTextView).text = ad.description
        view.findViewById<TextView>(R.id.nativeAdCallToActionTextView).apply {
            // Falls back to the library's install text when the ad has no call-to-action title.
            text = ad.ctaTitle ?: activity.getString(R.string.ads_install)
            setOnClickListener {
                AdsHelper.launchInstaller(activity, ad, AdsHelper.getDefaultUTM(ad))
                TrackAdRequest.clicked(ad)
                listener?.onClick()
            }
        }
        container.addView(view)
        // The display is tracked on each call, so calling show() twice counts twice.
        TrackAdRequest.shown(ad.adId)
        listener?.onShow()
    }

    companion object {
        private const val CLASS_NAME = "NativeAdRequest"
    }
}
