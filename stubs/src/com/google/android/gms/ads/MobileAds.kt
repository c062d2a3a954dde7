// Stand-in for Google's Mobile Ads SDK (AdMob), which no registry serves: only the members this
// app calls. It serves no ads: every load answers "no fill" unless a test switches `fill` on, and
// then loads succeed with a plain placeholder ad.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.widget.TextView

object MobileAds {
    /** Set only by a test's own call. */
    @JvmStatic
    var fill = false

    /** The activities that full-screen ads were shown over, for a test to read. */
    @JvmStatic
    val shownOver = ArrayList<Activity>()

    /**
     * The real call starts the SDK; this stub does nothing with it.
     */
    @JvmStatic
    fun initialize(context: Context) = Unit

    /** Answers on the main looper, as the SDK does: onLoaded when filled, else the no-fill error. */
    internal fun answer(onLoaded: () -> Unit, onFailed: (LoadAdError) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            if (fill) onLoaded() else onFailed(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill"))
        }
    }

    /** A full-screen ad that shows and is dismissed at once. */
    internal fun showFullScreen(activity: Activity, callback: FullScreenContentCallback?) {
        shownOver.add(activity)
        callback?.onAdShowedFullScreenContent()
        Handler(Looper.getMainLooper()).post { callback?.onAdDismissedFullScreenContent() }
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}

class AdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val SMART_BANNER = AdSize(-1, -2)
    }
}

open class AdListener {
    open fun onAdLoaded() = Unit
    open fun onAdFailedToLoad(adError: LoadAdError) = Unit
}

open class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() = Unit
    open fun onAdDismissedFullScreenContent() = Unit
    open fun onAdFailedToShowFullScreenContent(adError: AdError) = Unit
}

/** A banner: a plain labelled box once loaded. */
class AdView(context: Context) : TextView(context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    private var adSize: AdSize? = null

    /**
     * The size is kept but never read; the real banner is laid out to it.
     */
    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun loadAd(request: AdRequest) {
        MobileAds.answer({
            text = "AdMob test banner"
            setBackgroundColor(Color.LTGRAY)
            adListener?.onAdLoaded()
        }, { adListener?.onAdFailedToLoad(it) })
    }
}
