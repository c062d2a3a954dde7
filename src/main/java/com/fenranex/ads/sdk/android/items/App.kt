/*
 * Mutable holder for one app promotion's text, links, logo URL and ad id; text fields start null,
 * isApp true, logoHasAlpha false.
 */
package com.fenranex.ads.sdk.android.items

class App {
    var title: String? = null
    var description: String? = null
    var directUrl: String? = null
    var marketUrl: String? = null
    var logoImageUrl: String? = null
    var logoHasAlpha = false
    var ctaTitle: String? = null
    var adId: String? = null

    var bannerDetailLine1: String? = null

    var bannerDetailLine2: String? = null

    var isApp = true
}
