package com.fenranex.ads.sdk.android.libs

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.fenranex.ads.sdk.android.items.request.BasicAd

/**
 * Install links of the house ads: the store address carries the UTM referrer of the ad.
 */
object AdsHelper {

    /**
     * A null adId gives an empty campaign value.
     */
    fun getDefaultUTM(ad: BasicAd): HashMap<String, String> = hashMapOf(
        "utm_source" to ad.utmSource,
        "utm_campaign" to (ad.adId ?: "")
    )

    /**
     * Opens the ad's store address with the referrer, and its direct address when no store
     * answers.
     */
    fun launchInstaller(context: Context, ad: BasicAd, utm: HashMap<String, String>?) {
        // For example, {utm_source=a, utm_campaign=7} gives "utm_source=a&utm_campaign=7", in
        // HashMap order. appendQueryParameter then encodes it as one value, so "&" becomes "%26".
        val referrer = utm?.entries?.joinToString("&") { "${it.key}=${it.value}" } ?: ""
        val marketUrl = ad.marketUrl
        try {
            // A missing store address takes the same path as a device with no store.
            if (marketUrl == null) throw ActivityNotFoundException("no store address")
            val uri = Uri.parse(marketUrl).buildUpon().appendQueryParameter("referrer", referrer).build()
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // With no direct address, nothing opens. A failure of the second startActivity is not
            // caught.
            val directUrl = ad.directUrl ?: return
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(directUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
