/*
 * Maps house interstitial load and error events onto a boolean load result. On close it runs the
 * owning manager's onFinished callback, so the caller continues just as after other providers'
 * ads.
 */
package com.fenranex.goodmorningpicturequotes.lib.ads

import com.fenranex.ads.sdk.android.ads.interstitial.dialog.InterstitialDialogAd
import com.fenranex.ads.sdk.android.base.AdException

class HouseInterstitialListener(
        private val onLoadResult: (success: Boolean) -> Unit,
        private val mInterstitialAdManager: InterstitialAdManager
) : InterstitialDialogAd.InterstitialAdListener {

    override fun onClick() {

    }

    override fun onClosed() {
        mInterstitialAdManager.onFinished?.invoke()
    }

    override fun onLoaded() {
        onLoadResult(true)
    }

    override fun onError(adException: AdException) {
        onLoadResult(false)
    }
}
