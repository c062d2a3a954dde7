package com.fenranex.ads.sdk.android.base

import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import com.fenranex.ads.sdk.android.Ads
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

class MobileData {
    companion object {
        // Static gaId, cached for the lifespan of the app
        var gAdId: String? = null
    }

    private var mQueryParams: Map<String, String>? = null

    private val context: Context

    private var preferences: AdsPreferences? = null

    constructor(context: Context) {
        this.context = context
    }

    constructor(context: Context, sdkPreferences: AdsPreferences) {
        this.context = context
        preferences = sdkPreferences
    }

    /**
     * Sets the shared id before building the params, so the cached map includes gadid.
     */
    constructor(context: Context, gadid: String, sdkPreferences: AdsPreferences) : this(context, sdkPreferences) {
        gAdId = gadid

        getQueryParams()
    }

    /**
     * Returns the ISO country code of the SIM card, falling back to the
     * device locale when the SIM has none.
     *
     * @return the ISO country code, or an empty string if it cannot be read.
     */
    private fun getCountry(): String {
        var country = ""

        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // A null SIM country returns an empty string with no locale fallback; only an empty or
            // too-short value falls back.
            val iso = telephonyManager.simCountryIso ?: return country

            if (iso == "" || iso.length < 2) {
                country = Locale.getDefault().country
            } else {
                country = iso
            }

        } catch (e: Exception) {
            // do nothing
        }

        return country
    }

    /**
     * Returns the consumer friendly device brand name
     *
     * @return consumer friendly device brand name
     */
    private val deviceBrand: String
        get() = Build.BRAND

    /**
     * Returns the name of the device model
     *
     * @return name of the device model
     */
    private val deviceModel: String
        get() = Build.MODEL

    /**
     * Returns the screen size of the device in inches
     *
     * @return screen size of the device in inches
     */
    private val inchesSize: String
        get() {
            // Stays "0.0" if the display metrics cannot be read.
            var result = "0.0"

            try {
                val dm = DisplayMetrics()
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                wm.defaultDisplay.getMetrics(dm)

                // Width and height in inches from pixels over density; e.g. 1080/400 = 2.7 and
                // 1920/400 = 4.8 give a diagonal of about 5.51.
                val x = dm.widthPixels / dm.xdpi
                val y = dm.heightPixels / dm.ydpi

                val diagonal = Math.sqrt((x * x + y * y).toDouble())
                // Rounds to two decimal places, e.g. 5.5073 becomes 5.51.
                result = (Math.round(diagonal * 100.0) / 100.0).toString()
            } catch (e: Exception) {
                // do nothing
            }

            return result
        }

    /**
     * Returns the ISO 639-1 two letter code for the device language
     *
     * @return ISO 639-1 two letter code for the device language
     */
    private val language: String
        get() = Locale.getDefault().language

    /**
     * Returns the local time in epoch timestamp format
     *
     * @return local time in epoch timestamp format
     */
    private val localTime: String
        get() = System.currentTimeMillis().toString()

    /**
     * Returns the orientation
     *
     * @return landscape if the device orientation is in landscape mode,
     * portrait otherwise
     */
    private val orientation: String
        get() = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"

    /**
     * Returns the mobile os version
     *
     * @return mobile os version
     */
    private val osVersion: String
        get() = Build.VERSION.RELEASE

    /**
     * Returns Package Name
     *
     * @return Package Name
     */
    private val packageName: String
        get() = context.packageName

    /**
     * Returns the screen resolution in pixels. Example: “1280x720”
     *
     * @return the screen resolution in pixels. Example: “1280x720”
     */
    private val resolution: String
        get() {
            // Unlike inchesSize, this has no try, so a failure here propagates out of
            // getQueryParams.
            val dm = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(dm)

            return dm.widthPixels.toString() + "x" + dm.heightPixels
        }

    /**
     * Returns local time zone
     *
     * @return local time zone
     */
    private val timeZone: String
        get() {
            var timeZone = ""

            try {
                // Short standard-time name, since daylight time is passed as false.
                timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)

            } catch (e: Exception) {
                // do nothing
            }

            return timeZone
        }

    /**
     * Let's know if there is a wifi connection.
     *
     * @return "1" if there is a wifi connection, "0" otherwise.
     */
    private val isWifiConnection: String
        get() {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

            // Reports "1" only for a connected wifi network; other network types give "0".
            return if (networkInfo != null && networkInfo.isConnected) "1" else "0"
        }

    /**
     * Synchronized so concurrent callers build the map only once; after that the same cached map
     * is returned.
     */
    @Synchronized
    fun getQueryParams(): Map<String, String> {
        var params = mQueryParams

        // The values are captured once, so later changes to orientation, wifi, time or preferences
        // are not reflected.
        if (params == null) {
            params = HashMap()

            params["package"] = packageName
            params["locale"] = language
            params["country"] = getCountry()
            params["screen_orientation"] = orientation
            params["screen_resolution"] = resolution
            params["screen_inches"] = inchesSize
            params["device_brand"] = deviceBrand
            params["device_model"] = deviceModel
            params["os_name"] = osName
            params["os_version"] = osVersion
            params["wifi_connection"] = isWifiConnection
            // Captured at first build and then reused, so it is the time of the first call, not of
            // each request.
            params["time_local"] = localTime
            params["time_zone"] = timeZone
            params["ads_system_version"] =  Ads.SYSTEM_VERSION
            // An empty id is treated like a missing one and omitted.
            if (gAdId != null && gAdId != "") {
                params["gadid"] = gAdId!!
            }

            if (preferences != null) {
                if (null != preferences!!.getAge()) {
                    params["age"] = "" + preferences!!.getAge()
                }
            }

            if (preferences != null) {
                if (null != preferences!!.getGender()) {
                    if (preferences!!.getGender() == AdsPreferences.Gender.MALE) {
                        params["gender"] = "male"
                    } else if (preferences!!.getGender() == AdsPreferences.Gender.FEMALE) {
                        params["gender"] = "female"
                    }
                }
            }

            mQueryParams = params
        }

        return params
    }

    /**
     * Returns the mobile os name
     *
     * @return mobile os name
     */
    private val osName: String
        get() = "android"
}
