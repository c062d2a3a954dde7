/*
 * Adds a list of sized image banners and app, logo and detail-line fields to NormalAd.
 */
package com.fenranex.ads.sdk.android.items.request

class BannerAd : NormalAd() {
    var banners : MutableList<ImageBanner> = ArrayList()
    var logoHasAlpha = true

    var isApp: Boolean = true

    var bannerDetailLine1: String? = null

    var bannerDetailLine2: String? = null

    inner  class ImageBanner {
        var url: String? = null

        var width = 0
        var height = 0

        /**
         * Recomputed on every read, so width 320 and height 50 give "320x50", and an unset banner
         * gives "0x0".
         */
        val resolution : String
            get() = "${width}x${height}"
    }
}
