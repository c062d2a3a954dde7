/*
 * Fills the inflated interstitial layout with one ad's bitmaps and texts, then wires its buttons.
 * show(view) must run after the view is laid out, because it scales the preview container's height
 * from the preview ImageView's current width. Each call sends one impression through
 * TrackAdRequest.shown. The call-to-action button launches the installer with the referrer map,
 * tracks a click and calls onClick, while the close button calls onClose.
 */
package com.fenranex.ads.sdk.android.ads.interstitial.dialog

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenranex.ads.sdk.android.library.R
import com.fenranex.ads.sdk.android.libs.AdsHelper
import com.fenranex.ads.sdk.android.libs.AdsPoliciesDialog
import com.fenranex.ads.sdk.android.track.TrackAdRequest
import android.content.res.ColorStateList
import android.view.View

class InterstitialDialogBuilder(
    private val ad: NewInterstitialBitmapAd,
    private val referrerItems: HashMap<String, String>
) {

    /**
     * Both callbacks are read when a button is clicked, so they may be set after show(); while
     * null, a close click does nothing and a CTA click still installs and tracks.
     */
    var onClose: (() -> Unit)? = null
    var onClick: (() -> Unit)? = null

    fun show(view: View) {

        // close the ad when the close button is clicked
        view.findViewById<RelativeLayout>(R.id.interstitialAdCloseButton).also {
            it.setOnClickListener { onClose?.invoke() }
        }

        // calculate the height of the preview according to the width
        val previewViewWidth = view.findViewById<ImageView>(R.id.interstitialAdPreviewImageView).width
        // Worked example: a 512 px wide view with previewWith 1024 gives ratio 0.5, and
        // previewHeight 500 becomes 250; an unmeasured width of 0 gives height 0.
        val previewWidthRatio = previewViewWidth.toFloat() / ad.previewWith.toFloat()
        val newPreviewHeight = (ad.previewHeight * previewWidthRatio).toInt()

        // modify the size of preview
        view.findViewById<RelativeLayout>(R.id.interstitialAdPreviewContainer).also {
            val params = it.layoutParams
            params.height = newPreviewHeight
            it.layoutParams = params
        }

        // add bitmaps
        view.findViewById<ImageView>(R.id.interstitialAdLogoImageView).also {
            // The bitmaps are nullable; passing null clears the ImageView.
            it.setImageBitmap(ad.logoBitmap)
        }
        view.findViewById<ImageView>(R.id.interstitialAdPreviewImageView).also {
            it.setImageBitmap(ad.previewBitmap)
        }
        view.findViewById<FloatingActionButton>(R.id.interstitialAdCallToActionFloatingActionButton).also {
            it.setImageBitmap(ad.ctaBitmap)
        }

        // show the ad
        view.findViewById<LinearLayout>(R.id.interstitialAdContainer).also {
            // The container is shown here, after its size and images are set but before the texts.
            it.visibility = View.VISIBLE
        }

        // update the backgroundColor to the fab
        view.findViewById<FloatingActionButton>(R.id.interstitialAdCallToActionFloatingActionButton).also {
            // The FAB tint is a fixed colour resource, not taken from the ad.
            val color = ColorStateList.valueOf(
                ContextCompat.getColor(view.context,R.color.adsColorInterstitialAdDarkGreen))
            it.backgroundTintList = color
        }

        // add texts
        view.findViewById<TextView>(R.id.interstitialAdTitleTextView).also {
            it.text = ad.title
        }
        view.findViewById<TextView>(R.id.interstitialAdDescriptionTextView).also {
            it.text = ad.description
        }
        view.findViewById<TextView>(R.id.interstitialAdCallToActionTextView).also {
            // Falls back to the localized install label when the ad has no CTA title.
            it.text = ad.ctaTitle ?: view.context.getString(R.string.ads_install)
        }

        // force the cta button to be on top of everything
        view.findViewById<LinearLayout>(R.id.interstitialAdCallToActionContainer).also {
            // Raises the CTA container above the preview, which may overlap it after resizing.
            it.bringToFront()
        }

        // add the information icon and open the policies dialog on click
        view.findViewById<RelativeLayout>(R.id.interstitialAdInfo).also {

            it.setOnClickListener {
                // Each click creates and shows a new policies dialog.
                AdsPoliciesDialog(view.context).show()
            }
        }

        // send the impression
        TrackAdRequest.shown(ad.adId)

        // set the behavior of the cta button
        view.findViewById<FloatingActionButton>(R.id.interstitialAdCallToActionFloatingActionButton).also {
            // Order on click: installer launch, then click tracking, then onClick; an exception
            // from the launch skips the later two.
            it.setOnClickListener {
                AdsHelper.launchInstaller(view.context, ad, referrerItems)
                TrackAdRequest.clicked(ad)
                onClick?.invoke()
            }
        }
    }
}
