/*
 * Registers an installation and its referrer with the server and reduces the JSON reply to pass or
 * fail. Construction builds the whole form body in one pass: the auth token fields first, then the
 * package and referrer fields. Unlike the ad fetchers, it adds no mobileData query params. The
 * response handler is installed at the same time.
 */
package com.fenranex.ads.sdk.android.rest

import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.base.UrlDataFetcher
import org.json.JSONObject

/**
 * Posts the package name and raw referrer string to the referrer register url read from
 * Ads.instance.
 */
internal class TrackInstallationDataFetcher(
    appIdentifier: String,
    rawReferrer: String
) : UrlDataFetcher(
    REQUEST_TYPE.POST,
    Ads.instance!!.constants.referrerRegisterUrl
) {
    /**
     * Gets null when the reply carries a success key. It gets an AdException for a transport
     * error, a missing key or a parse error.
     */
    var callback: ((AdException?) -> Unit)? = null

    init {
        val bodyBuilder = getDefaultAuthTokenRequestBodyBuilder()
        bodyBuilder.add("package", appIdentifier)
        bodyBuilder.add("referrer", rawReferrer)
        setRequestBody(bodyBuilder.build())
        dataProcessorCallback = object : DataProcessorCallback<String> {
            override fun done(payload: String?, e: AdException?) {
                if (e != null) {
                    this@TrackInstallationDataFetcher.callback?.invoke(e)
                    return
                }
                try {
                    val body = JSONObject(payload)
                    // The value of the key is never read, so {"success":false} passes just as
                    // {"success":true} does.
                    if (!body.has("success")) {
                        this@TrackInstallationDataFetcher.callback?.invoke(
                            AdException(
                                0,
                                "track installation no success"
                            )
                        )
                    } else {
                        this@TrackInstallationDataFetcher.callback?.invoke(null)
                    }
                } catch (ex: Exception) {
                    // Malformed JSON from JSONObject lands here and is wrapped as the cause of an
                    // AdException.
                    this@TrackInstallationDataFetcher.callback?.invoke(AdException(ex))
                }
            }
        }
    }
}
