/*
 * Renders one banner ad into a host ViewGroup: the constructor inflates the banner layout into it,
 * binds the child views and at once starts loading the ad's logo image. Once the image arrives,
 * the host is sized to the logo height, the listener hears onLoaded, the texts and logo are filled
 * in, a shown event is tracked and BannerAdSimpleRotation starts cycling the three text blocks. A
 * tap on the container reports the click, opens the installer with the UTM referrer map, collapses
 * the host to zero height, pauses rotation and asks the BannerAdRequest for another banner. The
 * listener, referrer map and rotation object are the state these steps share.
 */
package com.fenranex.ads.sdk.android.ads.banner.simple

import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.fenranex.ads.sdk.android.ads.banner.BannerAdListener
import com.fenranex.ads.sdk.android.ads.banner.BannerAdRequest
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.items.request.BannerAd
import com.fenranex.ads.sdk.android.library.R
import com.fenranex.ads.sdk.android.libs.AdsHelper
import com.fenranex.ads.sdk.android.libs.AdsPoliciesDialog
import com.fenranex.ads.sdk.android.libs.MultiImageLoader
import com.fenranex.ads.sdk.android.track.TrackAdRequest

class BannerAdSimpleView constructor(
    private val context: Activity,
    private val bannerRequest : BannerAdRequest,
    private val ad: BannerAd,
    private val layout: ViewGroup,
    private var listener: BannerAdListener?
) : View.OnClickListener{
    /**
     * Set from AdsHelper.getDefaultUTM only after the logo loads; until then it stays null, and a
     * click in that window passes null to the installer launcher.
     */
    private var referrerItems: HashMap<String, String>? = null
    private val logoImageView: ImageView
    private val titleTextView : TextView
    private val descriptionTextView : TextView
    private val containerRelativeLayout : RelativeLayout
    private val ctaTextView : TextView
    private val textBlockContainerRelativeLayout : RelativeLayout
    private val textBlock1LinearLayout : LinearLayout
    private val textBlock2LinearLayout : LinearLayout
    private val textBlock3LinearLayout : LinearLayout
    private val titleTextBlock2TextView : TextView
    private val line1TextBlock3TextView : TextView
    private val line2TextBlock3TextView : TextView

    private val adsInfoRelativeLayout : RelativeLayout
    /**
     * Switches among the three text block layouts; it is started after a successful load and
     * paused on click.
     */
    private val bannerAdSimpleRotation : BannerAdSimpleRotation

    init {
        // Inflating with a null parent drops the root's XML layout_* attributes, so addView gives
        // it the host's default parameters; the lookups below then search the host's whole
        // subtree.
        layout.addView(LayoutInflater.from(layout.context)
            .inflate(R.layout.view_ad_banner_default, null))
        logoImageView = layout.findViewById(R.id.bannerAdSimpleLogoImageView)
        titleTextView = layout.findViewById(R.id.bannerAdSimpleBlock1TitleTextView)
        descriptionTextView = layout.findViewById(R.id.bannerAdSimpleBlock1DescriptionTextView)
        containerRelativeLayout = layout.findViewById(R.id.bannerAdSimpleContainerRelativeLayout)
        ctaTextView = layout.findViewById(R.id.bannerAdSimpleCTATextView)
        // Only the container is routed to onClick; the ad-info area gets its own lambda below,
        // which opens the policies dialog instead.
        containerRelativeLayout.setOnClickListener(this)
        textBlockContainerRelativeLayout = layout.findViewById(R.id.bannerAdSimpleTextBlockContainerRelativeLayout)
        textBlock1LinearLayout = layout.findViewById(R.id.bannerAdSimpleTextBlock1LinearLayout)
        textBlock2LinearLayout = layout.findViewById(R.id.bannerAdSimpleTextBlock2LinearLayout)
        textBlock3LinearLayout = layout.findViewById(R.id.bannerAdSimpleTextBlock3LinearLayout)
        titleTextBlock2TextView = layout.findViewById(R.id.bannerAdSimpleBlock2TitleTextView)
        line1TextBlock3TextView = layout.findViewById(R.id.bannerAdSimpleBlock3Line1TextView)
        line2TextBlock3TextView = layout.findViewById(R.id.bannerAdSimpleBlock3Line2TextView)
        adsInfoRelativeLayout = layout.findViewById(R.id.ads_info_relative_layout)
        adsInfoRelativeLayout.setOnClickListener {
            AdsPoliciesDialog(context).show()
        }
        bannerAdSimpleRotation = BannerAdSimpleRotation(
            textBlock1LinearLayout,
            textBlock2LinearLayout,
            textBlock3LinearLayout
        )
        // Runs last so that every view field and the rotation object exist before the asynchronous
        // load can call back into show.
        load()
    }

    private fun load() {
        val urls = HashMap<String, String>()
        // checkNotNull throws IllegalStateException inside the constructor when the ad has no
        // image URL; the key "logo" is the one read back from the result.
        urls.put("logo", checkNotNull(ad.imageUrl))
        MultiImageLoader(urls, object : MultiImageLoader.MultiImageLoaderListener {
            override fun done(result: MultiImageLoader.MultiImageLoaderResult?, e: AdException?) {
                if (e != null) {
                    listener?.onError(e)
                } else {
                    referrerItems = AdsHelper.getDefaultUTM(ad)
                    val h = context.resources.getDimension(R.dimen.bannerAdSimpleLogoSize).toInt()
                    // The host height comes from a dimension and is set before the listener and
                    // views are updated, so the banner takes up exactly the logo size; onClick
                    // later resets it to 0.
                    layout.layoutParams.height = h
                    listener?.onLoaded()
                    val logo = result?.get("logo")
                    // A success result without a "logo" bitmap throws IllegalStateException here,
                    // after onLoaded has already fired.
                    this@BannerAdSimpleView.show(checkNotNull(logo))
                    bannerAdSimpleRotation.startBannerRotation(ad.isApp)
                }
            }
        })
    }

    private fun show(logo: Bitmap){
        // Each optional text is applied only when it is non-null, non-empty and not the literal
        // string "null"; otherwise the view keeps the text the inflated layout gave it.
        if(ad.ctaTitle != null && !ad.ctaTitle.equals("") && !ad.ctaTitle.equals("null")){
            ctaTextView.text = ad.ctaTitle
        }
        if(ad.description != null && !ad.description.equals("") && !ad.description.equals("null")) {
            descriptionTextView.text = ad.description
        }
        if(ad.bannerDetailLine1 != null
            && !ad.bannerDetailLine1.equals("") && !ad.bannerDetailLine1.equals("null")) {
            line1TextBlock3TextView.text = ad.bannerDetailLine1
        }
        if(ad.bannerDetailLine2 != null
            && !ad.bannerDetailLine2.equals("") && !ad.bannerDetailLine2.equals("null")) {
            line2TextBlock3TextView.text = ad.bannerDetailLine2
        }
        val logoBitmapPadding = context.resources.getDimension(R.dimen.bannerAdSimpleLogoPadding).toInt()
        val logoBitmapPaddingTop = context.resources.getDimension(R.dimen.bannerAdSimpleLogoPadding).toInt()
        val logoBitmapPaddingRight = context.resources.getDimension(R.dimen.bannerAdSimpleLogoPadding).toInt()
        val logoBitmapPaddingBottom = context.resources.getDimension(R.dimen.bannerAdSimpleLogoPadding).toInt()
        val textContainerPadding = context.resources.getDimension(R.dimen.bannerAdSimpleTextContainerHorizontalPadding).toInt()
        // For example, with a logo padding of 8px and a text padding of 12px, a logo without alpha
        // sits flush and the text block is indented 20px, while a logo with alpha is inset 8px on
        // each side and the text block only 12px.
        if(!ad.logoHasAlpha){
            logoImageView.setPadding(0,0,0,0)
            textBlockContainerRelativeLayout.setPadding(logoBitmapPadding+textContainerPadding,0,0,0)
        } else {
            logoImageView.setPadding(logoBitmapPadding,logoBitmapPaddingTop,logoBitmapPaddingRight,logoBitmapPaddingBottom)
            textBlockContainerRelativeLayout.setPadding(textContainerPadding,0,0,0)
        }
        titleTextView.text = ad.title
        titleTextBlock2TextView.text = ad.title
        logoImageView.setImageBitmap(logo)
        // The shown event is recorded once per show call, after all views are filled.
        TrackAdRequest.shown(ad.adId)
    }

    override fun onClick(v: View) {
        if(v.id == R.id.bannerAdSimpleContainerRelativeLayout){
            listener?.onClick()
            AdsHelper.launchInstaller(context, ad, referrerItems)
            TrackAdRequest.clicked(ad)
            // Collapsing the host hides the clicked banner; the request() that follows, made after
            // the click is tracked, asks the BannerAdRequest for another ad.
            layout.layoutParams.height = 0
            bannerAdSimpleRotation.pauseBannerRotation()
            bannerRequest.request()
        }
    }
}
