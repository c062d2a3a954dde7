/*
 * Reports one status for one ad id to the track url and reduces the JSON reply to pass or fail.
 * Only the auth token fields, ad_id and status are posted, without the mobileData query params.
 * The callback takes just an exception, and null means success.
 */
package com.fenranex.ads.sdk.android.rest

import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.base.UrlDataFetcher
import org.json.JSONObject

internal class TrackAdDataFetcher(adId: String, status: String) : UrlDataFetcher(
    REQUEST_TYPE.POST,
    Ads.instance!!.constants.trackAdUrl
) {
    /**
     * Invoked with null on success or with an AdException. If no callback is set, the result is
     * dropped.
     */
    var callback: ((AdException?) -> Unit)? = null

    init {
        val bodyBuilder = getDefaultAuthTokenRequestBodyBuilder()
        bodyBuilder.add("ad_id", adId)
        bodyBuilder.add("status", status)
        setRequestBody(bodyBuilder.build())
        dataProcessorCallback = object : DataProcessorCallback<String> {
            override fun done(payload: String?, e: AdException?) {
                if (e != null) {
                    this@TrackAdDataFetcher.callback?.invoke(e)
                    return
                }
                try {
                    // A payload that is not valid JSON throws here and is reported through the
                    // catch below.
                    val body = JSONObject(payload)
                    // Only the presence of the success key is tested, not its value, so a reply of
                    // {"success":false} still calls back with null.
                    if (!body.has("success")) {
                        this@TrackAdDataFetcher.callback?.invoke(
                            AdException(
                                0,
                                "track ad request no success"
                            )
                        )
                    } else {
                        this@TrackAdDataFetcher.callback?.invoke(null)
                    }
                } catch (ex: Exception) {
                    this@TrackAdDataFetcher.callback?.invoke(AdException(ex))
                }
            }
        }
    }
}
