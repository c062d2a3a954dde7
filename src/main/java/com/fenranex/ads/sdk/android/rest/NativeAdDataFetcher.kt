/*
 * Asks the native url for up to limit ads and hands the decoded list to the callback. The form
 * body holds the auth token fields, the mobileData query params and a limit field. The reply is
 * read by Gson as a JSON array of NativeAd.
 */
package com.fenranex.ads.sdk.android.rest

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.base.UrlDataFetcher
import com.fenranex.ads.sdk.android.items.request.NativeAd
import java.lang.reflect.Type

internal class NativeAdDataFetcher(limit: Int) : UrlDataFetcher(
    REQUEST_TYPE.POST,
    Ads.instance!!.constants.nativeUrl
) {
    /**
     * Gets the list with null on success. On any error it gets a fresh empty list, never null.
     */
    var callback: ((List<NativeAd>, AdException?) -> Unit)? = null

    init {
        val bodyBuilder = getDefaultAuthTokenRequestBodyBuilder()
        for ((key, value) in Ads.instance!!.mobileData.getQueryParams()) {
            bodyBuilder.add(key, value)
        }
        // Sent as a decimal string in the form, so passing 5 adds limit=5 after the query params.
        bodyBuilder.add("limit", limit.toString())
        setRequestBody(bodyBuilder.build())
        dataProcessorCallback = object : DataProcessorCallback<String> {
            override fun done(payload: String?, e: AdException?) {
                if (e != null) {
                    this@NativeAdDataFetcher.callback?.invoke(ArrayList<NativeAd>(), e)
                    return
                }
                try {
                    // The anonymous TypeToken subclass keeps the List<NativeAd> element type,
                    // which a plain class literal would lose to erasure.
                    val listType: Type = object : TypeToken<List<NativeAd>>() {}.type
                    val nativeAds =
                        Gson().fromJson<List<NativeAd>>(payload, listType)
                    this@NativeAdDataFetcher.callback?.invoke(nativeAds, null)
                } catch (ex: Exception) {
                    this@NativeAdDataFetcher.callback?.invoke(ArrayList<NativeAd>(), AdException(ex))
                }
            }
        }
    }
}
