/*
 * Builds a POST to the configured interstitial URL, using the default auth-token body plus every
 * query param from mobileData. It decodes the string reply with Gson into a
 * NewInterstitialBitmapAd for the bitmap request path. callback gets the parsed ad with a null
 * error, or an empty NewInterstitialBitmapAd paired with the fetch or parsing error.
 */
package com.fenranex.ads.sdk.android.ads.interstitial

import com.google.gson.Gson
import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.ads.interstitial.dialog.NewInterstitialBitmapAd
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.base.UrlDataFetcher

class NewInterstitialBitmapAdDataFetcher : UrlDataFetcher(
    UrlDataFetcher.REQUEST_TYPE.POST,
    Ads.instance!!.constants.interstitialUrl
) {

    var callback: ((ad: NewInterstitialBitmapAd, AdException?) -> Unit)? = null

    init {
        val builder = getDefaultAuthTokenRequestBodyBuilder()
        for ((key, value) in Ads.instance!!.mobileData.getQueryParams()) {
            builder.add(key, value)
        }
        setRequestBody(builder.build())

        this.dataProcessorCallback = object : DataProcessorCallback<String> {
            override fun done(result: String?, e: AdException?) {

                // The early return keeps a failed fetch from reaching the parser. The empty ad
                // only fills the non-null first parameter of callback.
                e?.let {
                    callback?.invoke(NewInterstitialBitmapAd(), it)
                    return
                }

                try {
                    val ad = Gson().fromJson(result, NewInterstitialBitmapAd::class.java)
                    callback?.invoke(ad, null)
                } catch (ex: Exception) {
                    callback?.invoke(NewInterstitialBitmapAd(), AdException(ex))
                }
            }
        }
    }
}
