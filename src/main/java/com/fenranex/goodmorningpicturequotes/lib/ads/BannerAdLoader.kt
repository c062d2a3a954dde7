/*
 * Fills a container with a banner by trying ad providers one after another in the order
 * AdProviderOrder gives. Each provider loader clears the container, adds its own view and reports
 * success or failure through a callback. A failure advances currentIndex and starts the next
 * provider, while a success ends the chain. State lives in currentIndex and started, so one loader
 * instance runs the chain once.
 */
package com.fenranex.goodmorningpicturequotes.lib.ads

import android.widget.RelativeLayout
import com.appbrain.AppBrainBanner
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.fenranex.ads.sdk.android.ads.banner.BannerAdRequest
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.BaseActivity
import com.fenranex.goodmorningpicturequotes.lib.ads.AdProviderOrder.AdProvider

/**
 * Responsible for loading a banner ad.
 */
class BannerAdLoader(
    private val context: BaseActivity
) {
    private val adProviderOrder: ArrayList<AdProvider>
    /**
     * Position in adProviderOrder of the provider being tried; it only grows, so a provider that
     * failed is not retried by this instance.
     */
    private var currentIndex: Int = 0
    /**
     * Set by the first loadBanner call with a non-null layout; later calls do nothing.
     */
    private var started = false

    init {
        adProviderOrder = AdProviderOrder.getProviderOrder()
    }

    /**
     * Loads the banner ad provided inside a container
     */
    private fun loadAdMobBanner(
        container: RelativeLayout,
        onLoadResult: (success: Boolean) -> Unit
    ) {
        container.removeAllViews()
        val adMobBanner = AdView(context)
        adMobBanner.setAdSize(AdSize.SMART_BANNER)
        adMobBanner.adUnitId = context.getString(R.string.admob_banner_id)
        adMobBanner.adListener = AdMobBannerListener(container, onLoadResult)
        container.addView(adMobBanner)
        val adRequest = AdRequest.Builder().build()
        adMobBanner.loadAd(adRequest)
    }

    /**
     * Loads the banner ad provided inside a container
     */
    private fun loadAppBrainBanner(
        container: RelativeLayout,
        onLoadResult: (success: Boolean) -> Unit
    ) {
        container.removeAllViews()
        // Simply create the banner
        val banner = AppBrainBanner(context)
        banner.setBannerListener(AppBrainBannerListener(container, onLoadResult))
        container.addView(banner)
        banner.requestAd()
    }

    /**
     * Loads the banner ad provided inside a container
     */
    private fun loadHouseBanner(
        container: RelativeLayout,
        onLoadResult: (success: Boolean) -> Unit
    ){
        container.removeAllViews()
        // Simply create the banner
        BannerAdRequest(context, container, HouseBannerListener(onLoadResult)).request()
    }

    /**
     * Loads the banner ad provided inside a container
     */
    fun loadBanner(adLayout: RelativeLayout?) {
        if (!started && adLayout != null) {
            started = true
            loadBannerFromIndex(adLayout)
        }
    }

    /**
     * Loads a banner based on the current index used.
     */
    @Suppress("CascadeIf")
    private fun loadBannerFor(
        container: RelativeLayout,
        adProvider: AdProvider,
        onLoadResult: (success: Boolean) -> Unit
    ) {
        if (adProvider == AdProvider.ADMOB) {
            loadAdMobBanner(container, onLoadResult)
        } else if (adProvider == AdProvider.HOUSE) {
            loadHouseBanner(container, onLoadResult)
        } else if (adProvider == AdProvider.APPBRAIN) {
            loadAppBrainBanner(container, onLoadResult)
        } else {
            // MOPUB has no loader here, so it reports failure at once and the chain moves to the
            // next provider. Example: AdMob fails, index 1 (MOPUB) fails immediately, and index 2
            // tries the house banner.
            onLoadResult(false)
        }
    }

    /**
     * Initiates the banner loading procedure based on the current ad index.
     */
    private fun loadBannerFromIndex(container: RelativeLayout) {
        try {
            // Once all four providers have failed, currentIndex is 4 and nothing more is
            // requested.
            if (currentIndex >= adProviderOrder.size) {
                return
            }
            val adProvider = adProviderOrder[currentIndex];
            loadBannerFor(container, adProvider) { success ->
                run {
                    if (!success) {
                        // Increment before recursing so the next call picks the following
                        // provider; success leaves the index where it is.
                        currentIndex++
                        try {
                            loadBannerFromIndex(container)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
