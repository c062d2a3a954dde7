// Stand-in for the AppBrain SDK, which no registry serves, under the short names this app calls:
// f_2.a initialises, AppBrainBanner with h_2 is the banner, i_2 with j_2 the interstitial. It
// serves no ads: every request answers "no fill" unless a test switches `f_2.fill` on.
package com.appbrain

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.widget.TextView

object f_2 {
    /** Set only by a test's own call. */
    @JvmStatic
    var fill = false

    @JvmStatic
    fun a(context: Context) = Unit

    internal fun answer(block: (Boolean) -> Unit) {
        Handler(Looper.getMainLooper()).post { block(fill) }
    }
}

/** Banner listener: a(true) loaded, a(false) failed. */
interface h_2 {
    fun onClick()
    fun a(success: Boolean)
}

class AppBrainBanner(context: Context) : TextView(context) {
    private var listener: h_2? = null

    fun setBannerListener(listener: h_2) {
        this.listener = listener
    }

    /** Requests a banner. */
    fun p() {
        f_2.answer { loaded ->
            if (loaded) {
                text = "AppBrain test banner"
                setBackgroundColor(Color.LTGRAY)
            }
            listener?.a(loaded)
        }
    }
}

/** Interstitial listener: onAdLoaded, b(error) failed, c() shown, a(adShown) dismissed. */
interface j_2 {
    fun a(adShown: Boolean)
    fun b(errorCode: a)
    fun c()
    fun onClick()
    fun onAdLoaded()

    enum class a { NO_FILL }
}

class i_2 private constructor() {
    private var listener: j_2? = null
    private var loaded = false

    /** Sets the listener and loads an interstitial. */
    fun m(listener: j_2) {
        this.listener = listener
        f_2.answer { filled ->
            loaded = filled
            if (filled) listener.onAdLoaded() else listener.b(j_2.a.NO_FILL)
        }
    }

    /** Shows the loaded interstitial, which is dismissed at once; false when none is loaded. */
    fun o(context: Context): Boolean {
        if (!loaded) return false
        loaded = false
        listener?.c()
        Handler(Looper.getMainLooper()).post { listener?.a(true) }
        return true
    }

    companion object {
        @JvmStatic
        fun f() = i_2()
    }
}
