// Stand-in for the AppBrain SDK, which no registry serves, with the SDK's names that this app
// calls: AppBrain.init initialises, AppBrainBanner with BannerListener is the banner,
// InterstitialBuilder with InterstitialListener the interstitial. It serves no ads: every request
// answers "no fill" unless a test switches `AppBrain.fill` on.
package com.appbrain

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.widget.TextView

object AppBrain {
    /** Set only by a test's own call. */
    @JvmStatic
    var fill = false

    @JvmStatic
    fun init(context: Context) = Unit

    internal fun answer(block: (Boolean) -> Unit) {
        Handler(Looper.getMainLooper()).post { block(fill) }
    }
}

/** Banner listener: onAdRequestDone(true) loaded, onAdRequestDone(false) failed. */
interface BannerListener {
    fun onClick()
    fun onAdRequestDone(success: Boolean)
}

class AppBrainBanner(context: Context) : TextView(context) {
    private var listener: BannerListener? = null

    fun setBannerListener(listener: BannerListener) {
        this.listener = listener
    }

    /** Requests a banner. */
    fun requestAd() {
        AppBrain.answer { loaded ->
            if (loaded) {
                text = "AppBrain test banner"
                setBackgroundColor(Color.LTGRAY)
            }
            listener?.onAdRequestDone(loaded)
        }
    }
}

/** Interstitial listener: loaded, failed to load, presented, clicked, dismissed. */
interface InterstitialListener {
    fun onDismissed(adShown: Boolean)
    fun onAdFailedToLoad(errorCode: InterstitialError)
    fun onPresented()
    fun onClick()
    fun onAdLoaded()

    enum class InterstitialError { NO_FILL }
}

class InterstitialBuilder private constructor() {
    private var listener: InterstitialListener? = null
    private var loaded = false

    /** Sets the listener and loads an interstitial. */
    fun setListener(listener: InterstitialListener) {
        this.listener = listener
        AppBrain.answer { filled ->
            loaded = filled
            if (filled) listener.onAdLoaded() else listener.onAdFailedToLoad(InterstitialListener.InterstitialError.NO_FILL)
        }
    }

    /** Shows the loaded interstitial, which is dismissed at once; false when none is loaded. */
    fun show(context: Context): Boolean {
        if (!loaded) return false
        loaded = false
        listener?.onPresented()
        Handler(Looper.getMainLooper()).post { listener?.onDismissed(true) }
        return true
    }

    companion object {
        @JvmStatic
        fun create() = InterstitialBuilder()
    }
}
