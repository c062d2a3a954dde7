/*
 * Callbacks for a banner ad: click, failure with an AdException, and load.
 */
package com.fenranex.ads.sdk.android.ads.banner

import com.fenranex.ads.sdk.android.base.AdException

interface BannerAdListener {
    fun onClick()
    fun onError(error: AdException)
    fun onLoaded()
}
