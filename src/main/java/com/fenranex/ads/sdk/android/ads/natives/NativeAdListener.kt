package com.fenranex.ads.sdk.android.ads.natives

import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.items.request.NativeAd

/**
 * Callbacks of one native ad request; they run on the main thread.
 */
interface NativeAdListener {
    /**
     * request() ends in onLoaded or onError; onShow and onClick follow show().
     */
    fun onClick()
    fun onError(error: AdException)
    fun onLoaded(ad: NativeAd)
    fun onShow()
}
