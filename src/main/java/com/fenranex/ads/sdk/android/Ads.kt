/*
 * Sets up and holds one process-wide Ads instance that other classes reach through Ads.instance,
 * so init must run before they use it. A Configuration is filled through Builder and passed to
 * init, which creates the instance from the server URL and optional preferences. The instance
 * keeps a Constants built from the URL and a Handler on the application's main looper, which other
 * classes use to run callbacks on the UI thread. init then tracks the installation referrer and
 * loads AsyncTask, ignoring any failure from either.
 */
package com.fenranex.ads.sdk.android

import android.annotation.SuppressLint
import android.app.Application
import android.os.Handler
import android.util.Log

import com.fenranex.ads.sdk.android.base.AdsPreferences
import com.fenranex.ads.sdk.android.base.Constants
import com.fenranex.ads.sdk.android.base.InstallationReferrer
import com.fenranex.ads.sdk.android.base.MobileData

class Ads(val context: Application,
          private val serverUrl: String,
          private var adsPreferences: AdsPreferences?) {
    var constants: Constants
    var mainHandler: Handler

    init {
        this.constants = Constants(this.serverUrl)
        // The Handler is bound to the application's main looper, so any Runnable posted to it runs
        // on the UI thread.
        this.mainHandler = Handler(context.mainLooper)
    }

    /**
     * A new MobileData is built on each read, with the stored preferences passed in only when they
     * were set.
     */
    val mobileData: MobileData
        get() = if (this.adsPreferences != null) MobileData(
                this.context,
                this.adsPreferences!!
        ) else MobileData(this.context)

    class Builder {
        private var configuration = Configuration()

        fun build(): Configuration {
            // Check completeness of the configuration
            if (configuration.serverUrl == null) {
                // build only logs a missing URL and still returns the configuration, so the
                // problem shows up later as a NullPointerException at the !! in init.
                Log.e("Ads", "serverUrl can not be null")
            }
            return configuration
        }

        fun preferences(adsPreferences: AdsPreferences): Builder {
            configuration.adsPreferences = adsPreferences
            return this
        }

        fun server(
                serverUrl: String): Builder {
            configuration.serverUrl = serverUrl
            return this
        }
    }

    class Configuration {
        internal var serverUrl: String? = null
        internal var adsPreferences: AdsPreferences? = null
    }

    companion object {

        val SYSTEM_VERSION = "0.0.1"
        val DEFAULT_UTM_SOURCE = "houseAds"

        @SuppressLint("StaticFieldLeak")
        var instance: Ads? = null

        fun init(context: Application, configuration: Configuration) {
            // Calling init again replaces any earlier instance.
            instance = Ads(context, configuration.serverUrl!!, configuration.adsPreferences)

            // Track the installation referrer
            try {
                // Any exception from tracking is dropped, so init still finishes after the
                // instance is set.
                InstallationReferrer(context).track()
            } catch (e: Exception) {
            }

            // Make sure the AsyncTask class is loaded
            try {
                Class.forName("android.os.AsyncTask")
            } catch (e: Throwable) {
            }

        }
    }
}
