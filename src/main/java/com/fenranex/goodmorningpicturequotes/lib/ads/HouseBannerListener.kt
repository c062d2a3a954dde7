/*
 * Maps house banner load and error callbacks onto a boolean load result; clicks are ignored.
 */
package com.fenranex.goodmorningpicturequotes.lib.ads

import com.fenranex.ads.sdk.android.ads.banner.BannerAdListener
import com.fenranex.ads.sdk.android.base.AdException

class HouseBannerListener(private val onLoadResult: (success: Boolean) -> Unit) :
    BannerAdListener {

    override fun onClick() {

    }

    override fun onLoaded() {
        onLoadResult(true)
    }

    override fun onError(adException: AdException) {
        onLoadResult(false)
    }
}
