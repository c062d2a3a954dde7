/*
 * Callbacks an interstitial sends to its host about load, close, error and click events.
 */
package com.fenranex.ads.sdk.android.ads.interstitial

import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.items.request.InterstitialAd

interface InterstitialAdListener {
    fun onLoaded(ad: InterstitialAd)
    fun onClosed()
    fun onError(e: AdException)
    fun onClick()
}
