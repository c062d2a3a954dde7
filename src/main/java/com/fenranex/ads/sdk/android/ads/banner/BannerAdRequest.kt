/*
 * Fetches banner ad data and shows it inside a caller's container. request() first resets the
 * container so it holds one empty RelativeLayout, then runs BannerDataFetcher. Its callback either
 * reports the fetch error, or checks the adId, title, directUrl and imageUrl fields and then
 * builds a BannerAdSimpleView into the layout on the main thread. Errors reach the listener
 * through the main handler of Ads.instance, so Ads.init must have run first.
 */
package com.fenranex.ads.sdk.android.ads.banner

import android.app.Activity
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.ads.banner.simple.BannerAdSimpleView
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.items.request.BannerAd
import com.fenranex.ads.sdk.android.libs.FieldsValidator
import com.fenranex.ads.sdk.android.rest.BannerDataFetcher

class BannerAdRequest(private val activity: Activity,
                      private val container: ViewGroup,
                      private val listener: BannerAdListener?) {


    val layout: RelativeLayout

    init {

        this.layout = RelativeLayout(activity)
    }

    private fun initializeView() {
        // Earlier views, including this layout from an earlier request, are removed before the
        // layout is added again.
        this.container.removeAllViews()

        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        this.layout.layoutParams = lp
        this.container.addView(this.layout)

        // Height starts at 0, so the empty layout takes no space.
        this.layout.layoutParams.height = 0
        this.layout.removeAllViews()
    }

    private fun returnError(e: AdException) {
        // The listener is called on the main thread; the !! throws if Ads.init has not run.
        Ads.instance!!.mainHandler.post { listener?.onError(e) }
    }

    fun request() {
        this.initializeView()
        val bannerAdsDataFetcher = BannerDataFetcher()

        bannerAdsDataFetcher.callback = { bannerAd: BannerAd, adException: AdException? ->
            if (adException != null) {
                returnError(adException)
            } else {
                // Validate parameters
                //Check if everything it is ok
                val e = FieldsValidator(CLASS_NAME)
                        .addField("adId", bannerAd.adId)
                        .addField("title", bannerAd.title)
                        .addField("directUrl", bannerAd.directUrl)
                        .addField("imageUrl", bannerAd.imageUrl)
                        .build()

                // A non-null result from build() is treated as a validation error; a null result
                // goes on to display the ad.
                if (e != null) {
                    returnError(e)
                } else {
                    Ads.instance?.mainHandler?.post {
                        try {
                            // Any exception while building the view is only printed and is not
                            // passed to the listener.
                            BannerAdSimpleView(activity, this@BannerAdRequest, bannerAd, layout, listener)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        bannerAdsDataFetcher.execute()
    }

    /**
     * resolution joins the two sizes with an x, so a width of 320 and a height of 50 give
     * "320x50".
     */
    inner class ImageBanner(val url: String, width: Int, height: Int) {
        val width: Int
        val height: Int

        val resolution: String

        init {
            this.width = width
            this.height = height
            this.resolution = this.width.toString() + "x" + this.height
        }
    }

    companion object {
        private val CLASS_NAME = "BannerAdRequest"
        private val METHOD_CREATE_REQUEST = "request"
    }
}
