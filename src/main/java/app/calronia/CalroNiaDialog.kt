/*
 * Shows an exit confirmation for a BaseActivity, using a preloaded native ad when one has arrived
 * and a plain alert otherwise. loadAd clears any held ad and starts a request whose onLoaded
 * callback stores the ad, so showExitDialog only picks the ad layout once that callback has run.
 * In the ad dialog, the call-to-action dismisses the dialog, reports the click, launches the
 * installer and calls loadAd for a fresh ad, while the exit area finishes the activity.
 */
package app.calronia

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenranex.ads.sdk.android.ads.natives.NativeAdListener
import com.fenranex.ads.sdk.android.ads.natives.NativeAdRequest
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.items.request.NativeAd
import com.fenranex.ads.sdk.android.libs.AdsHelper
import com.fenranex.ads.sdk.android.track.TrackAdRequest
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.BaseActivity

class CalroNiaDialog(val context: BaseActivity) {
    private var adRequest: NativeAdRequest? = null
    /**
     * Null until the current request's onLoaded fires; showExitDialog branches on it, and the
     * ad-dialog code reads it with !!.
     */
    private var nativeAd: NativeAd? = null

    fun loadAd() {
        // Cleared first so an ad from an earlier request is not shown while the new one loads.
        this.nativeAd = null
        this.adRequest = NativeAdRequest(context, NativeAdRequest.Size.SIZE_320)
            this.adRequest?.setListener(object : NativeAdListener {
                override fun onClick() {
                }

                override fun onError(error: AdException) {
                }

                override fun onLoaded(ad: NativeAd) {
                    // This is the only place the ad is stored; if the request errors, nativeAd
                    // stays null and the plain dialog is used.
                    nativeAd = ad
                }

                override fun onShow() {
                }
            })
        try {
            this.adRequest?.request()
        } catch (e: Exception) {
            // Swallowed exception
        }
    }

    fun showExitDialog() {
        if (this.nativeAd != null) {
            showNativeExitDialog()
        } else {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(context.getString(R.string.exit))
            builder.setMessage(context.getString(R.string.are_you_sure_you_want_to_exit))

            // The positive button finishes the activity, while the cancel button has a null
            // listener and only closes the dialog.
            builder.setPositiveButton(context.getString(R.string.exit)) { dialog, which ->
                finishActivity(dialog, which)
            }
            builder.setNegativeButton(context.getString(android.R.string.cancel), null)

            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }

    private fun finishActivity(dialog: DialogInterface, which: Int) {
        context.finish()
    }

    private fun showNativeExitDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setCancelable(true)

        val inflater = context.layoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialog_exit_native_ad, null)
        val logoImageView: ImageView = dialogView.findViewById(R.id.logoImageView)
        val titleTextView: TextView = dialogView.findViewById(R.id.titleTextView)
        val descTextView: TextView = dialogView.findViewById(R.id.bodyTextView)

        val ctaContainer: RelativeLayout = dialogView.findViewById(R.id.ctaContainer)
        val ctaTextView: TextView = dialogView.findViewById(R.id.ctaTextView)

        val previewImageViewContainer: RelativeLayout =
            dialogView.findViewById(R.id.previewImageViewContainer)
        val previewImageView: ImageView = dialogView.findViewById(R.id.previewImageView)

        val exitContainer: RelativeLayout = dialogView.findViewById(R.id.exitContainer)

        // Non-null here because showExitDialog only calls this method after checking nativeAd.
        val ad = nativeAd!!
        logoImageView.setImageBitmap(ad.logoBitmap)
        // The preview container is only made visible when the ad has a preview bitmap; otherwise
        // it keeps the layout's own visibility.
        nativeAd?.previewBitmap?.also { previewBitmap ->
            previewImageViewContainer.visibility = View.VISIBLE
            previewImageView.setImageBitmap(previewBitmap)
        }
        ctaTextView.text = ad.ctaTitle
        titleTextView.text = ad.title
        descTextView.text = ad.description
        // Reported as shown when the dialog is built, just before it is displayed.
        TrackAdRequest.shown(nativeAd?.adId)

        // The listeners are set before the dialog exists, so they get a lambda that reads this
        // variable at click time, after it has been assigned below.
        var alertDialog: AlertDialog? = null

        ctaContainer.setOnClickListener {
            onNativeAdClicked({ alertDialog }, it)
        }
        exitContainer.setOnClickListener {
            onExitClicked({ alertDialog }, it)
        }

        builder.setView(dialogView)

        val dialog = builder.create()
        alertDialog = dialog

        alertDialog.show()
    }

    private fun onNativeAdClicked(providerDialog: () -> AlertDialog?, adView: View) {
        val dialog = providerDialog()
        if (dialog?.isShowing == true) {
            dialog.dismiss()
        }
        val ad = nativeAd!!
        TrackAdRequest.clicked(ad)
        val utm = AdsHelper.getDefaultUTM(ad)
        AdsHelper.launchInstaller(context, ad, utm)
        // Sets nativeAd back to null and requests again, so the next exit shows the plain alert
        // until a new ad loads.
        loadAd()
    }

    private fun onExitClicked(providerDialog: () -> AlertDialog?, adView: View) {
        context.finish()

        val dialog = providerDialog()
        if (dialog?.isShowing == true) {
            dialog.dismiss()
        }
    }
}
