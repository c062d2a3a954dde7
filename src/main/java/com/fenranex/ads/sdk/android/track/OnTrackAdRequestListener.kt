package com.fenranex.ads.sdk.android.track

import com.fenranex.ads.sdk.android.base.AdException

/**
 * Interface to track an ad
 */
interface OnTrackAdRequestListener {

    fun onTrackAdSuccessfully()

    /**
     * Receives the failure, including the null adId case reported before any request is made.
     */
    fun onTrackAdError(e: AdException)
}
