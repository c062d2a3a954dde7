/*
 * Builds a POST to the configured interstitial URL whose body holds the default auth-token fields
 * plus each pair from mobileData's query params, and parses the string reply into a
 * NewInterstitialAd with Gson. callback gets the parsed ad and null, or an empty NewInterstitialAd
 * with the error when the fetch or the parsing fails.
 */
package com.fenranex.ads.sdk.android.ads.interstitial

import com.google.gson.Gson
import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.base.UrlDataFetcher
import com.fenranex.ads.sdk.android.items.request.NewInterstitialAd

/**
 * Ads.instance!! throws if no SDK instance exists when this fetcher is constructed.
 */
class NewInterstitialAdDataFetcher : UrlDataFetcher(
    UrlDataFetcher.REQUEST_TYPE.POST,
    Ads.instance!!.constants.interstitialUrl
) {

    var callback: ((ad: NewInterstitialAd, AdException?) -> Unit)? = null

    init {
        val builder = getDefaultAuthTokenRequestBodyBuilder()
        for ((key, value) in Ads.instance!!.mobileData.getQueryParams()) {
            builder.add(key, value)
        }
        setRequestBody(builder.build())

        this.dataProcessorCallback = object : DataProcessorCallback<String> {
            override fun done(result: String?, e: AdException?) {

                e?.let {
                    callback?.invoke(NewInterstitialAd(), it)
                    return
                }

                try {
                    val ad = Gson().fromJson(result, NewInterstitialAd::class.java)
                    callback?.invoke(ad, null)
                } catch (ex: Exception) {
                    callback?.invoke(NewInterstitialAd(), AdException(ex))
                }
            }
        }
    }
}
