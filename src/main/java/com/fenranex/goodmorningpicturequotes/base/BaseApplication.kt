/*
 * Runs process-wide setup in onCreate in a fixed order: it publishes the global instance, starts
 * Koin with appModule, initializes the ad SDK and AppBrain, and then queues a save of the
 * installation record. Mobile Ads and the app-open ad manager are not started there. They start
 * only when initAdServices is called later.
 */
package com.fenranex.goodmorningpicturequotes.base

import android.os.StrictMode
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import app.di.appModule
import app.prefs.installation.Installation
import com.google.android.gms.ads.MobileAds
import com.fenranex.ads.sdk.android.Ads
import com.fenranex.goodmorningpicturequotes.lib.ads.AppOpenAdManager
import net.danlew.android.joda.JodaTimeAndroid
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class BaseApplication : MultiDexApplication() {

    /**
     * The manager is created on first access, which normally comes from initAdServices.
     */
    private val adManager: AppOpenAdManager by lazy {
        AppOpenAdManager(this)
    }

    val appOpenAdManager: AppOpenAdManager
        get() = adManager

    private fun initAds() {
        // A system property can override the ad server address, and the built-in default is used
        // otherwise.
        val options = Ads.Builder().server(System.getProperty("app.ads.url", "https://ads-server.example/api")).build()
        Ads.init(this, options)
        com.appbrain.AppBrain.init(this)
    }

    fun initAdServices() {
        MobileAds.initialize(this)
        // The same manager receives activity lifecycle callbacks and also observes the process
        // lifecycle.
        registerActivityLifecycleCallbacks(appOpenAdManager)
        ProcessLifecycleOwner.get().lifecycle.addObserver(appOpenAdManager)
    }

    companion object {
        lateinit var instance: BaseApplication
    }

    override fun onCreate() {
        super.onCreate()
        // This is assigned first because AppDatabase reads BaseApplication.instance, and the
        // lateinit property throws if it is read before this point.
        instance = this
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        JodaTimeAndroid.init(this)
        startKoin {
            androidContext(this@BaseApplication)
            modules(appModule)
        }

        initAds()

        Installation.instance.saveEventually()
    }
}
