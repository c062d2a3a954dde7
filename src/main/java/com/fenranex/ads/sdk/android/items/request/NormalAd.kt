/*
 * Adds call-to-action, image, preview and description fields to BasicAd; each one starts null.
 */
package com.fenranex.ads.sdk.android.items.request

open class NormalAd: BasicAd() {
    var ctaTitle: String? = null
    var ctaMessage: String? = null
    var ctaImageUrl: String? = null
    var imageUrl: String? = null
    var previewUrl: String? = null
    var description: String? = null
}
