/*
 * Builds a POST form request for a banner ad and turns the reply into a BannerAd for the caller.
 * The body starts from the auth token builder and then adds every query param from mobileData. The
 * response handler parses the payload with Gson, and any parse exception becomes an AdException.
 */
package com.fenranex.ads.sdk.android.rest

import com.google.gson.Gson
import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.base.UrlDataFetcher
import com.fenranex.ads.sdk.android.items.request.BannerAd
import okhttp3.FormBody

/**
 * Reads the banner url at construction, so Ads.instance must already be set up or this
 * throws.
 */
internal class BannerDataFetcher : UrlDataFetcher(
    REQUEST_TYPE.POST,
    Ads.instance!!.constants.bannerUrl
) {
    /**
     * Assign this before the reply comes in. While it is null, every outcome is dropped.
     */
    var callback: ((BannerAd, AdException?) -> Unit)? = null

    init {
        val bodyBuilder: FormBody.Builder = getDefaultAuthTokenRequestBodyBuilder()
        for ((key, value) in Ads.instance!!.mobileData.getQueryParams()) {
            bodyBuilder.add(key, value)
        }
        setRequestBody(bodyBuilder.build())
        dataProcessorCallback = object : DataProcessorCallback<String> {
            override fun done(payload: String?, e: AdException?) {
                if (e != null) {
                    // On failure the callback still gets a new empty BannerAd rather than null, so
                    // callers must check the exception first.
                    this@BannerDataFetcher.callback?.invoke(BannerAd(), e)
                    return
                }
                try {
                    val bannerAd = Gson().fromJson(payload, BannerAd::class.java)
                    this@BannerDataFetcher.callback?.invoke(bannerAd, null)
                } catch (ex: Exception) {
                    this@BannerDataFetcher.callback?.invoke(BannerAd(), AdException(ex))
                }
            }
        }
    }
}
