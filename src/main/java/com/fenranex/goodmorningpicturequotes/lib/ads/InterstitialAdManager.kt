/*
 * Preloads one interstitial by walking the provider order from AdProviderOrder, then shows it
 * later on request. restart() starts loading at the first provider; each provider loader reports a
 * boolean, a failure moves currentIndex on to the next provider, and a success stops there,
 * leaving the loaded ad in that provider's field. showInterstitial() then checks those fields in
 * provider order and shows the first ready ad. The onFinished callback, set through setOnFinished,
 * runs when a shown ad is dismissed or closed, or straight away when nothing could be shown, so
 * callers should set it before showing.
 */
package com.fenranex.goodmorningpicturequotes.lib.ads

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.appbrain.InterstitialBuilder
import com.appbrain.InterstitialListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.fenranex.ads.sdk.android.ads.interstitial.dialog.InterstitialDialogAd
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.BaseApplication
import com.fenranex.goodmorningpicturequotes.lib.ads.AdProviderOrder.AdProvider

/**
 * Responsible for loading the interstitial ad.
 */
class InterstitialAdManager(
    private val context: Context
) {
    private val adProviderOrder: ArrayList<AdProvider>
    /**
     * One cached ad per provider; tryShowAd reads these to decide whether a provider has something
     * to show.
     */
    private var houseAd: InterstitialDialogAd? = null
    private var admobAd: InterstitialAd? = null
    private var appBrainAd: InterstitialBuilder? = null
    private var currentIndex: Int = 0
    /**
     * Internal rather than private so HouseInterstitialListener can invoke it on close.
     */
    internal var onFinished: (() -> Unit)? = null
    private var autoLoadEnabled: Boolean = true

    init {
        adProviderOrder = AdProviderOrder.getProviderOrder()
    }


    /**
     * Load Ad Mob interstitial.
     */
    private fun loadAdMobInterstitial(
        onLoadResult: (success: Boolean) -> Unit
    ) {
        val adRequest = AdRequest.Builder().build()
        val callback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                // Dismissal hands control back to the caller through onFinished; a missing
                // callback is skipped.
                onFinished?.invoke()
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
            }
        };
        InterstitialAd.load(
            context,
            BaseApplication.instance.getString(R.string.admob_interstitial_id),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    super.onAdLoaded(interstitialAd)
                    admobAd = interstitialAd
                    // The content callback is attached as soon as the ad arrives, so a later show
                    // reports its dismissal.
                    admobAd?.fullScreenContentCallback = callback;
                    onLoadResult(true)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    onLoadResult(false)
                }
            })
    }

    /**
     * Load AppBrain interstitial.
     */
    private fun loadAppBrainInterstitial(
        onLoadResult: (success: Boolean) -> Unit
    ) {
        val interstitial = InterstitialBuilder.create()
        interstitial.setListener(object : InterstitialListener {
            override fun onDismissed(adShown: Boolean) {
                onFinished?.invoke()
            }

            override fun onPresented() {
            }

            override fun onClick() {
            }

            override fun onAdFailedToLoad(errorCode: InterstitialListener.InterstitialError) {
                onLoadResult(false)
            }

            override fun onAdLoaded() {
                onLoadResult(true)
            }
        })
        // Stored straight away, before any load result arrives, so tryShowAd finds it; whether it
        // shows is decided by the return value of show.
        appBrainAd = interstitial
    }

    /**
     * Load the interstitial of the given provider.
     */
    private fun loadAdFor(
        adProvider: AdProvider,
        onLoadResult: (success: Boolean) -> Unit
    ) {
        if (adProvider == AdProvider.ADMOB) {
            loadAdMobInterstitial(onLoadResult)
        } else if (adProvider == AdProvider.APPBRAIN) {
            loadAppBrainInterstitial(onLoadResult)
        } else if (adProvider == AdProvider.HOUSE) {
            loadHouseInterstitial(onLoadResult)
        } else {
            // MOPUB has no interstitial loader here, so it fails at once and loadNextAd moves on.
            onLoadResult(false)
        }
    }

    @Suppress("CascadeIf")
    private fun loadHouseInterstitial(onLoadResult: (success: Boolean) -> Unit) {
        houseAd = InterstitialDialogAd()
        houseAd?.listener = HouseInterstitialListener(onLoadResult, this)
        houseAd?.load()

    }

    /**
     * Load next ad
     */
    @Suppress("CascadeIf")
    private fun loadNextAd() {
        // After every provider has failed, loading stops until restart() sets the index back to
        // zero.
        if (currentIndex >= adProviderOrder.size) {
            return
        }
        if (autoLoadEnabled) {
            val adProvider = adProviderOrder[currentIndex];
            loadAdFor(adProvider) { success ->
                run {
                    if (!success) {
                        // Only failures advance; on success currentIndex stays on the provider
                        // that loaded. Example: AdMob fails, the index becomes 1, MOPUB fails at
                        // once, and index 2 loads the house ad.
                        currentIndex++
                        loadNextAd()
                    }
                }
            }

        }
    }

    /**
     * Try showing the ad from the provided provider.
     */
    @Suppress("CascadeIf")
    private fun tryShowAd(context: AppCompatActivity, adProvider: AdProvider): Boolean {
        var success = false
        when (adProvider) {
            AdProvider.ADMOB -> {
                success = admobAd != null
                if (success) {
                    admobAd?.show(context)
                    // An AdMob interstitial shows once; the next show waits for a newly loaded ad.
                    admobAd = null
                }
            }
            AdProvider.APPBRAIN -> {
                if (appBrainAd != null) {
                    // AppBrain's show result decides success, so a builder with nothing to show
                    // lets the next provider be tried.
                    success = appBrainAd?.show(context)!!
                }
            }
            AdProvider.HOUSE -> {
                // The house ad counts only when it reports itself ready; houseAd is not cleared
                // after showing.
                success = if (houseAd?.isReady() == true) {
                    houseAd?.showAd(context)
                    true
                } else {
                    false
                }
            }
            else -> {
            }
        }
        return success
    }

    /**
     * Restart auto loading ads.
     */
    fun restart() {
        // Resetting to zero means loading begins again with AdMob even if a later provider loaded
        // last time.
        this.currentIndex = 0;
        loadNextAd()
    }

    /**
     * Callback when the ad is finished.
     */
    fun setOnFinished(onFinished: (() -> Unit)) {
        this.onFinished = onFinished
    }

    /**
     * Shows the interstitial ad if available.
     */
    @Suppress("CascadeIf")
    fun showInterstitial(context: AppCompatActivity) {
        try {
            for (adProvider in adProviderOrder) {
                // The first provider that shows wins, once; later providers are not tried.
                if (tryShowAd(context, adProvider)) {
                    return
                }
            }

            // No provider had a ready ad, so the caller's continuation runs immediately instead of
            // after a dismissal.
            onFinished?.invoke()
        } catch (e: Exception) {
        }
    }
}
