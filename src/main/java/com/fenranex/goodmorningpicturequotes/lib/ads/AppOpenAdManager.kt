package com.fenranex.goodmorningpicturequotes.lib.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.BaseApplication
import com.fenranex.goodmorningpicturequotes.ui.main.MainActivity
import java.util.Date

/**
 * Loads and shows app open ads.
 */
class AppOpenAdManager(context: BaseApplication) : LifecycleObserver,
    Application.ActivityLifecycleCallbacks {

    private val application: BaseApplication
    private val adUnitId: String
    private var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    private var currentActivity: Activity? = null
    private var isShowingAd = false

    /** Set when PictureActivity was opened from the notification; cleared at the next foreground start. */
    private var openedFromNotification = false

    /** Keep track of the time an app open ad is loaded to ensure you don't show an expired ad. */
    private var loadTime: Long = 0

    init {
        this.application = context
        this.adUnitId = context.getString(R.string.admob_app_open_id)
    }

    /**
     * Request an ad.
     */
    private fun loadAd() {
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            return
        }

        loadCallback =
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    super.onAdLoaded(ad)
                    appOpenAd = ad
                    loadTime = Date().time
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                }
            }

        val request = createAdRequest()
        AppOpenAd.load(application, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback)
    }

    /**
     * Creates and returns ad request.
     */
    private fun createAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        // Before any load, loadTime is 0, so the difference is the whole epoch time and the check
        // fails.
        val dateDifference: Long = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        // For 4 hours the limit is 3600000 * 4 = 14400000 ms.
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    /**
     * Check if an ad is loaded and was loaded less than 4 hours ago.
     */
    private fun isAdAvailable(): Boolean {
        // An ad older than four hours counts as unavailable even when it is still held.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }

    /**
     * Show the ad if one isn't already showing.
     */
    fun showAdIfAvailable() {
        // A request to show while an ad is already showing, or while none is fresh, triggers a
        // load instead; loadAd returns early if a fresh ad is still held.
        if (isShowingAd || !isAdAvailable()) {
            loadAd()
            return
        }

        val fullScreenContentCallback: FullScreenContentCallback =
            object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null
                    isShowingAd = false

                    // Pre-load the next ad
                    loadAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {}

                override fun onAdShowedFullScreenContent() {
                    isShowingAd = true
                }
            }

        // Nothing is shown over MainActivity, over a picture opened from the notification, or when
        // no activity is tracked; the ad stays cached for a later start.
        if (currentActivity != null && currentActivity !is MainActivity && !openedFromNotification) {
            appOpenAd?.fullScreenContentCallback = fullScreenContentCallback
            appOpenAd?.show(currentActivity!!)
        }
    }

    /**
     * Keeps the ad off the picture that the notification opened.
     */
    fun onOpenedFromNotification() {
        openedFromNotification = true
    }

    // ActivityLifecycleCallback methods.

    /**
     * ActivityLifecycleCallback methods.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Any destroyed activity clears the reference, even if it is not the current one, which
        // avoids holding a dead activity.
        currentActivity = null
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}

    /**
     * LifecycleObserver methods
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        openedFromNotification = false
        // Runs on each process-level start, so the ad is tried whenever the app comes to the
        // foreground.
        showAdIfAvailable()
    }

}
