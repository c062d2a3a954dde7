package com.fenranex.ads.sdk.android.track

import android.os.Handler
import android.util.Log
import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.items.request.BasicAd
import com.fenranex.ads.sdk.android.rest.TrackAdDataFetcher
import com.fenranex.ads.sdk.android.rest.TrackInstallationDataFetcher

/**
 * [TrackAdRequest] Track user interaction with the ad created through the platform
 * It can be an interaction such as an ad received, an ad displayed, an ad clicked, etc
 */
object TrackAdRequest {

    private var RECEIVED = "received"
    private var SHOWN = "shown"
    private var CLICKED = "clicked"

    /**
     * Create and execute the ad track request
     *
     * @param adId The ad identifier, if it is null we return an error, calling to the onTrackAdError method
     * @param type The user interaction to register, ex: received, shown, clicked
     * @param listener The listener for track request events
     *
     */
    private fun create(adId: String?, type: String, listener: OnTrackAdRequestListener) {
        // A null adId never reaches the fetcher; the error is reported synchronously on the
        // calling thread.
        if (adId == null) {
            listener.onTrackAdError(AdException(0, "adId can not be null"))
            return
        }
        val trackDataFetcher = TrackAdDataFetcher(adId, type)
        // The callback receives null on success and an exception on failure, so exactly one
        // listener method runs per request.
        trackDataFetcher.callback = { e: AdException? ->
            if (e != null) {
                listener.onTrackAdError(e)
            } else {
                listener.onTrackAdSuccessfully()
            }
        }
        // The listener is not notified before execute starts the request.
        trackDataFetcher.execute()
    }

    /**
     * Notify the listener, if it exists, of an error on the main thread
     * @param listener The listener for track request events
     * @param e The ad exception occurred
     *
     */
    private fun returnError(listener: OnTrackAdRequestListener?, e: AdException) {
        // Does nothing when Ads has no instance or no main handler, so the error can be lost
        // silently.
        Ads.instance?.mainHandler?.post(Runnable { listener?.onTrackAdError(e) })
    }

    /**
     * Track a click over the ad
     *
     * @param ad The ad to be tracked
     *
     */
    fun clicked(ad: BasicAd) {
        // To check for duplicate clicks
        if (ad.clicked) {
            return
        }

        // The ad is marked clicked before the request is sent, so a failed request is not retried
        // by a second click.
        ad.clicked = true
        // Errors are discarded; tracking failures never reach the caller.
        create(ad.adId, CLICKED, object : OnTrackAdRequestListener {
            override fun onTrackAdSuccessfully() {}
            override fun onTrackAdError(e: AdException) {}
        })
    }

    /**
     * Track ad reception
     *
     * @param adId The ad id to be notified as received
     *
     */
    fun received(adId: String?) {
        // A null adId ends in the no-op error handler, so nothing is tracked.
        create(adId, RECEIVED, object : OnTrackAdRequestListener {
            override fun onTrackAdSuccessfully() {}
            override fun onTrackAdError(e: AdException) {}
        })
    }

    /**
     * Track ad Register
     * @param rawReferrer raw install referrer from Google Play Install Referrer API.
     *
     * @param packageName Package name to be registered
     *
     */
    fun register(packageName: String, rawReferrer: String) {
        // Failures while starting the installation request are only logged and never rethrown.
        try {
            TrackInstallationDataFetcher(packageName, rawReferrer).execute()
        }catch (e: Exception){
            Log.e("Error", e.message ?: "")
        }

    }

    /**
     * Track ad show
     *
     * @param adId The ad id to be notified as shown to the user
     *
     */
    fun shown(adId: String?) {
        create(adId, SHOWN, object : OnTrackAdRequestListener {
            override fun onTrackAdSuccessfully() {}
            override fun onTrackAdError(e: AdException) {}
        })
    }
}
