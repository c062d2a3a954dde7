/*
 * Requests an interstitial ad with a POST form made of the auth token fields plus the mobileData
 * query params. The reply is parsed with Gson into an InterstitialAd. A transport error and a
 * parse error both reach the same callback as an AdException.
 */
package com.fenranex.ads.sdk.android.rest

import com.google.gson.Gson
import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.base.UrlDataFetcher
import com.fenranex.ads.sdk.android.items.request.InterstitialAd

/**
 * Needs Ads.instance initialised at construction, since the url and query params are read
 * from it.
 */
internal class InterstitialAdDataFetcher : UrlDataFetcher(
    REQUEST_TYPE.POST,
    Ads.instance!!.constants.interstitialUrl
) {
    /**
     * Receives the parsed ad with a null exception, or an empty InterstitialAd with the exception.
     * If it is null, the result is discarded.
     */
    var callback: ((InterstitialAd, AdException?) -> Unit)? = null

    init {
        val bodyBuilder = getDefaultAuthTokenRequestBodyBuilder()
        for ((key, value) in Ads.instance!!.mobileData.getQueryParams()) {
            bodyBuilder.add(key, value)
        }
        setRequestBody(bodyBuilder.build())
        dataProcessorCallback = object : DataProcessorCallback<String> {
            override fun done(payload: String?, e: AdException?) {
                if (e != null) {
                    this@InterstitialAdDataFetcher.callback?.invoke(InterstitialAd(), e)
                    return
                }
                try {
                    val interstitialAd = Gson().fromJson(payload, InterstitialAd::class.java)
                    this@InterstitialAdDataFetcher.callback?.invoke(interstitialAd, null)
                } catch (ex: Exception) {
                    // A parse failure is wrapped with AdException(ex), so the cause stays attached
                    // and the callback shape does not change.
                    this@InterstitialAdDataFetcher.callback?.invoke(InterstitialAd(), AdException(ex))
                }
            }
        }
    }
}
