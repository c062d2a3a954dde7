/*
 * Root of the request ad types: id, links, title, a click flag and a UTM source preset from Ads.
 */
package com.fenranex.ads.sdk.android.items.request

import com.fenranex.ads.sdk.android.Ads

open class BasicAd {
    var adId: String? = null
    var utmSource: String = Ads.DEFAULT_UTM_SOURCE
    var marketUrl : String? = null
    var directUrl : String? = null
    var title : String? = null
    var clicked: Boolean = false
}
