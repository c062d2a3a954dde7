// Stand-in for AdMob's app-open ad (see MobileAds.kt in this folder): no fill unless a test
// switches MobileAds.fill on.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds

class AppOpenAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Reports shown, then dismissed at once; the SDK's ad stays up until the user closes it.
     */
    fun show(activity: Activity) = MobileAds.showFullScreen(activity, fullScreenContentCallback)

    abstract class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) = Unit
        open fun onAdFailedToLoad(loadAdError: LoadAdError) = Unit
    }

    companion object {
        const val APP_OPEN_AD_ORIENTATION_PORTRAIT = 1

        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, orientation: Int, callback: AppOpenAdLoadCallback?) {
            MobileAds.answer({ callback?.onAdLoaded(AppOpenAd()) }, { callback?.onAdFailedToLoad(it) })
        }
    }
}
