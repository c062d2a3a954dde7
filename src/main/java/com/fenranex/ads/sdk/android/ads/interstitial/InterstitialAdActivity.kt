/*
 * Hosts a full-screen interstitial: launch() packs a NewInterstitialAd as a parcelable extra, and
 * onCreate reads it back, shows it through a SimpleInterstitialFragment and closes the activity on
 * the fragment's close or error callbacks. Without an ad in the extras the activity finishes at
 * once.
 */
package com.fenranex.ads.sdk.android.ads.interstitial

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.fenranex.ads.sdk.android.ads.interstitial.simple.SimpleInterstitialFragment
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.items.request.InterstitialAd
import com.fenranex.ads.sdk.android.items.request.NewInterstitialAd
import com.fenranex.ads.sdk.android.library.R

class InterstitialAdActivity : AppCompatActivity() {

    private var fragment: SimpleInterstitialFragment? = null

    /**
     * The isFinishing guard keeps a second close, such as the button followed by onClosed, from
     * calling finish again.
     */
    private fun closeIt() {
        if (!this.isFinishing) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature and full-screen flags are set before setContentView, since window
        // features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.view_ad_interstitial)

        findViewById<RelativeLayout>(R.id.closeButton).setOnClickListener {
            closeIt()
        }

        val ad = if (intent != null && intent.extras != null) intent.extras?.getParcelable<NewInterstitialAd>(adParam) else null

        val listener = object : InterstitialAdListener {
            override fun onLoaded(ad: InterstitialAd) { }
            override fun onClosed() {
                closeIt()
            }

            override fun onError(e: AdException) {
                closeIt()
            }

            override fun onClick() { }
        }

        // A missing extra or a null getParcelable result ends here, with no fragment added.
        if (ad == null) closeIt()
        else {
            val f = SimpleInterstitialFragment.newInstance(ad)
            supportFragmentManager.beginTransaction()
                .replace(R.id.interstitialAdFrameLayout, f)
                .addToBackStack(null)
                .commitAllowingStateLoss()
            // commitAllowingStateLoss only schedules the transaction, so the listener is set on
            // the fragment object before it is attached; it also avoids the exception a plain
            // commit throws after state has been saved.
            f.listener = listener
        }
    }

    override fun onDestroy() {
        fragment = null
        super.onDestroy()
    }

    companion object {
        private const val adParam = "adParam"
        private const val previewFile = "previewFile"
        private const val previewLogo = "previewLogo"

        /**
         * The key adParam must match the one onCreate reads back; the ad travels as a Parcelable
         * extra.
         */
        fun launch( context: Activity, ad: NewInterstitialAd) {
            val i = Intent(context, InterstitialAdActivity::class.java)
            i.putExtra(adParam, ad)
            context.startActivity(i)
        }
    }
}
