/*
 * Shows one interstitial ad inside a fragment and reports what happens to a listener. newInstance
 * stores the ad as a parcelable argument, and onCreateView inflates the layout. onViewCreated
 * posts load to the view's queue, so it runs once the view is laid out and the preview width is
 * measured. load then sizes the preview, fills in the text and images, records an impression and
 * wires the click handlers. Exceptions from loading or clicking are wrapped in AdException and
 * sent to onError, and onDestroy sends onClosed.
 */
package com.fenranex.ads.sdk.android.ads.interstitial.simple

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenranex.ads.sdk.android.ads.interstitial.InterstitialAdListener
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.items.request.NewInterstitialAd
import com.fenranex.ads.sdk.android.libs.AdsHelper
import com.fenranex.ads.sdk.android.libs.AdsPoliciesDialog
import com.fenranex.ads.sdk.android.libs.MultiImageLoader
import com.fenranex.ads.sdk.android.library.R
import com.fenranex.ads.sdk.android.track.TrackAdRequest

import org.jetbrains.anko.doAsync

class SimpleInterstitialFragment : Fragment() {
    /**
     * Read from the arguments on first access and cached after that. It is null if the argument is
     * missing, and then the ad!! calls in load throw.
     */
    private val ad: NewInterstitialAd? by lazy { arguments?.getParcelable(adParam) }
    /**
     * Set by the host. Each callback is skipped while this is null.
     */
    var listener: InterstitialAdListener? = null

    /**
     * Must run after the view exists, because every requireView call throws otherwise.
     */
    private fun load(context: Context) {
        // Scale factor between the displayed preview width and the ad's declared preview width
        val rate =
            requireView().findViewById<ImageView>(R.id.interstitialAdPreviewImageView).width
                .toFloat() / ad!!.previewWith

        // Both keys are added only when the ad has both a preview file and a logo file; otherwise
        // the loader gets an empty map.
        val urls = hashMapOf<String, String>()
        if (ad?.previewFile != null && ad?.logoFile != null) {
            urls["logo"] = ad?.imageUrl!!
            urls["previewUrl"] = ad?.previewUrl!!
        }

        MultiImageLoader(urls, object : MultiImageLoader.MultiImageLoaderListener {
            override fun done(imagesLoaded: MultiImageLoader.MultiImageLoaderResult?, exception: AdException?) {
                // On a loader error or an empty result, the image views keep their layout images
                // and the listener is not told.
                if (exception != null || imagesLoaded == null) return
                val logoImage = imagesLoaded["logo"]
                val previewImage = imagesLoaded["previewUrl"]

                // The keys must match the ones put into urls above.
                logoImage?.let { requireView().findViewById<ImageView>(R.id.interstitialAdLogoImageView).setImageBitmap(it) }
                previewImage?.let { requireView().findViewById<ImageView>(R.id.interstitialAdPreviewImageView).setImageBitmap(it) }
            }
        })

        val params =
            requireView().findViewById<RelativeLayout>(R.id.interstitialAdPreviewContainer).layoutParams
        // With a displayed width of 1080 px and previewWith 540, rate is 2.0, so a previewHeight
        // of 300 gives a 600 px container. This keeps the ad's aspect ratio at any screen width.
        params.height = (ad!!.previewHeight * rate).toInt()
        requireView().findViewById<RelativeLayout>(R.id.interstitialAdPreviewContainer).layoutParams =
            params

        // Decoding runs off the calling thread and the button is set back on the main thread; any
        // failure is swallowed and the button keeps its default image.
        doAsync {
            ad?.ctaFile?.absolutePath?.let {
                try {
                    val ctaBitmap = BitmapFactory.decodeFile(it)
                    activity?.runOnUiThread {
                        // Uses the nullable view because the fragment may have lost its view by
                        // the time decoding finishes.
                        view?.findViewById<FloatingActionButton>(R.id.interstitialAdCallToActionFloatingActionButton)
                            ?.setImageBitmap(ctaBitmap)
                    }
                } catch (_: Exception) {
                }
            }
        }

        requireView().findViewById<FloatingActionButton>(R.id.interstitialAdCallToActionFloatingActionButton).backgroundTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    R.color.adsColorInterstitialAdDarkGreen
                )
            )

        requireView().findViewById<TextView>(R.id.interstitialAdTitleTextView).apply {
            text = ad?.title
        }
        requireView().findViewById<TextView>(R.id.interstitialAdDescriptionTextView).apply {
            text = ad?.description
        }
        requireView().findViewById<TextView>(R.id.interstitialAdCallToActionTextView).apply {
            // Falls back to the library's install label when the ad has no call-to-action title.
            text = ad?.ctaTitle ?: getString(R.string.ads_install)
        }

        // Moves the container to the top of the drawing order among its siblings, so the preview
        // image cannot cover it.
        requireView().findViewById<LinearLayout>(R.id.interstitialAdCallToActionContainer)
            .bringToFront()

        requireView().findViewById<RelativeLayout>(R.id.interstitialAdInfo).setOnClickListener {
            // Ignores clicks that arrive after the fragment has been detached, since the dialog is
            // built from the captured context.
            if (!isAdded) return@setOnClickListener
            AdsPoliciesDialog(context).show()
        }

        // Recorded each time load runs, which is once per created view.
        TrackAdRequest.shown(ad?.adId)

        requireView().findViewById<FloatingActionButton>(R.id.interstitialAdCallToActionFloatingActionButton)
            .setOnClickListener {
                // The order is launch, then track, then notify. If the launch throws, the click is
                // neither tracked nor sent to onClick; onError gets the wrapped exception instead.
                try {
                    val utm = AdsHelper.getDefaultUTM(ad!!)
                    AdsHelper.launchInstaller(context, ad!!, utm)
                    TrackAdRequest.clicked(ad!!)
                    listener?.onClick()
                } catch (ex: Exception) {
                    Log.e("ERr", ex.message.toString())
                    listener?.onError(AdException(ex))
                }
            }
    }

    /**
     * attachToRoot is false, so the container supplies only the layout parameters and the caller
     * adds the view.
     */
    private fun populate(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(
            R.layout.view_ad_interstitial_fragment_simple,
            container,
            false
        )
    }

    private fun pxToDp(px: Int): Int {
        // Uses the system display density. At density 2.0, 300 px becomes 150 dp, and fractions
        // are cut off.
        return (px / Resources.getSystem().displayMetrics.density).toInt()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val inflater = LayoutInflater.from(activity)
        populate(inflater, view as ViewGroup)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return populate(inflater, container)
    }

    override fun onDestroy() {
        // Sent before super, every time the fragment is destroyed.
        listener?.onClosed()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Catches failures from load, such as a missing ad or a detached view, and passes them to
        // the listener instead of crashing.
        view.post {
            try {
                context?.let { load(it) }
            } catch (ex: Exception) {
                listener?.onError(AdException(ex))
            }
        }
    }

    companion object {
        private const val adParam = "ad"

        /**
         * The only place that sets the ad argument that the lazy ad property reads.
         */
        fun newInstance(ad: NewInterstitialAd): SimpleInterstitialFragment {
            val args = Bundle().apply {
                putParcelable(adParam, ad)
            }
            return SimpleInterstitialFragment().apply {
                arguments = args
            }
        }
    }
}
