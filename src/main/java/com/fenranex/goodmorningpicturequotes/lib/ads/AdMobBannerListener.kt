/*
 * Turns AdMob banner load events into one boolean result for the caller; a success leaves the
 * banner view in place.
 */
package com.fenranex.goodmorningpicturequotes.lib.ads

import android.widget.RelativeLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class AdMobBannerListener (
    private val container: RelativeLayout,
    private val onLoadResult: (success: Boolean) -> Unit
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        // Clearing first means the next provider tried starts from an empty container.
        removeAll()
        onLoadResult(false)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        onLoadResult(true)
    }

    /**
     * Remove all views from the container.
     */
    private fun removeAll() {
        container.removeAllViews()
    }
}
