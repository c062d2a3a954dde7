/*
 * Shows a loaded interstitial ad full-screen as a dialog fragment. load() fetches the ad through a
 * NewInterstitialAdBitmapRequest, keeps it with a referrer map from AdsHelper.getDefaultUTM, and
 * reports to the listener. showAd() then shows the fragment under TAG once launchAd's checks pass.
 * After the view is created, an InterstitialDialogBuilder fills it; its click goes to the listener
 * and its close dismisses the fragment. While resumed, the activity is held in portrait; load must
 * finish before showAd, since isReady needs both fields set.
 */
package com.fenranex.ads.sdk.android.ads.interstitial.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.fenranex.ads.sdk.android.ads.interstitial.NewInterstitialAdBitmapRequest
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.library.R
import com.fenranex.ads.sdk.android.libs.AdsHelper

class InterstitialDialogAd : DialogFragment() {

    companion object {

        fun create(): InterstitialDialogAd {
            return InterstitialDialogAd()
        }

        /**
         * Used both as the log tag and as the fragment tag, so launchAd can find an instance
         * already in the fragment manager.
         */
        private const val TAG = "InterstitialDialogAd"

    }

    /**
     * Receives load results and dialog events; while null, these events are dropped.
     */
    var listener: InterstitialAdListener? = null

    interface InterstitialAdListener {
        fun onLoaded()
        fun onError(error: AdException)
        fun onClosed()
        fun onClick()
    }

    private var ad: NewInterstitialBitmapAd? = null
    private var referrerItems: HashMap<String, String>? = null
    /**
     * Once true, later showAd calls on this instance return without showing, even if the first
     * show threw.
     */
    private var showHasBeenLaunched: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with the MATCH_PARENT layout set in onStart, this makes the dialog fill the
        // window.
        setStyle(STYLE_NORMAL, R.style.AdsFullScreenDialogStyle)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (dialog != null) {
            view.setPadding(0, 0, 0, 0)
            view.requestLayout()
        }

        // Handle the case onViewCreated is called without any previous call to load ad
        view.post {
            // Running inside view.post defers the build until after layout, so the builder reads a
            // measured preview width; any failure here, including a missing referrer map,
            // dismisses the dialog.
            try {
                val currentAd = ad
                if (currentAd != null) {
                    val dialog =
                        InterstitialDialogBuilder(
                            currentAd,
                            referrerItems!!
                        )
                    dialog.onClick = {
                        listener?.onClick()
                    }
                    dialog.onClose = {
                        hide()
                    }
                    dialog.show(view)
                } else {
                    hide()
                }
            } catch (e: Exception) {
                hide()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base result is discarded; the layout is inflated with attachToRoot false, as
        // fragments require.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.view_ad_interstitial_dialog_simple, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Fires on every dismissal, whether from the close button, hide() or the system.
        listener?.onClosed()
        super.onDismiss(dialog)
    }

    override fun onPause() {
        super.onPause()
        // Releases the portrait lock from onResume while the dialog is not in the foreground.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        super.onResume()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    fun hide() {
        // Does nothing unless the dialog exists and is currently showing, so repeated calls are
        // harmless.
        if (dialog != null && dialog!!.isShowing) {
            dismiss()
        }
    }

    private fun launchAd(activity: AppCompatActivity) {

        // Each check returns silently: not loaded, already added, a TAG fragment present, exactly
        // one back stack entry (0 or 2 pass), activity finishing, or already launched.
        if (!isReady()) return

        if (isAdded) return

        if (activity.supportFragmentManager.findFragmentByTag(TAG) != null) return

        if (activity.supportFragmentManager.backStackEntryCount == 1) return

        if (activity.isFinishing) return

        if (showHasBeenLaunched) return

        showHasBeenLaunched = true

        val ft = activity.supportFragmentManager.beginTransaction()

        // show commits the transaction, which can throw IllegalStateException once the activity
        // state is saved; showAd catches it.
        show(ft, TAG)
    }

    fun isReady(): Boolean {
        return ad != null && referrerItems != null
    }

    fun load() {
        val request = NewInterstitialAdBitmapRequest()
        // On success the ad is stored first, so if building the referrer map throws, the ad stays
        // set but onError is reported instead of onLoaded.
        request.listener = { ad, exception ->
            if (exception == null) {
                this@InterstitialDialogAd.ad = ad
                try {
                    // If the callback gives a null ad with no exception, this !! throws and the
                    // catch reports it as onError.
                    referrerItems = AdsHelper.getDefaultUTM(this@InterstitialDialogAd.ad!!)
                    listener?.onLoaded()
                } catch (ex: Exception) {
                    listener?.onError(AdException(ex))
                }
            } else {
                listener?.onError(AdException(exception))
            }
        }
        request.request()
    }

    fun showAd(context: AppCompatActivity) {
        // All exceptions from launching are logged at debug level and swallowed, so callers get no
        // callback when showing fails.
        try {
            launchAd(context)
        } catch (e: IllegalStateException) {
            Log.d(TAG, "InterstitialDialogAd IllegalStateException ignored")
        } catch (e: Exception) {
            Log.d(TAG, "InterstitialDialogAd Exception ignored")
        }
    }
}
