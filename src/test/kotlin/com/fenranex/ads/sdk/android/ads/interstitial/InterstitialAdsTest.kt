package com.fenranex.ads.sdk.android.ads.interstitial

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenranex.ads.sdk.android.ads.interstitial.dialog.InterstitialDialogAd
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.items.request.InterstitialAd
import com.fenranex.ads.sdk.android.items.request.NewInterstitialAd
import com.fenranex.ads.sdk.android.library.R
import com.fenranex.ads.sdk.android.libs.MultiImageLoader
import com.fenranex.goodmorningpicturequotes.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InterstitialAdsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @After
    fun tearDown() = stopKoin()

    private fun adTitled(title: CharSequence) = ads.server.ads.single { it["title"].asString == title.toString() }

    @Test
    fun theDialogAdShowsFullScreenOpensTheInstallAddressAndReportsItsClose() {
        val events = ArrayList<String>()
        val dialogAd = InterstitialDialogAd.create()
        dialogAd.listener = object : InterstitialDialogAd.InterstitialAdListener {
            override fun onLoaded() { events.add("loaded") }
            override fun onError(error: AdException) { events.add("error") }
            override fun onClosed() { events.add("closed") }
            override fun onClick() { events.add("click") }
        }
        dialogAd.load()
        Host.waitFor("the loaded ad") { events.takeIf { "loaded" in it } }
        assertTrue(dialogAd.isReady())

        dialogAd.showAd(activity)
        val view = Host.waitFor("the shown ad") { dialogAd.view?.takeIf { it.findViewById<View>(R.id.interstitialAdContainer).visibility == View.VISIBLE } }
        val ad = adTitled(view.findViewById<TextView>(R.id.interstitialAdTitleTextView).text)
        assertNotNull(view.findViewById<ImageView>(R.id.interstitialAdLogoImageView).drawable)

        view.findViewById<View>(R.id.interstitialAdCallToActionFloatingActionButton).performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.startsWith(ad["marketUrl"].asString))
        Host.waitFor("the clicked track") { ads.server.posts.lastOrNull { it.second["status"] == "clicked" && it.second["ad_id"] == ad["adId"].asString } }

        view.findViewById<View>(R.id.interstitialAdCloseButton).performClick()
        Host.waitFor("the close") { events.takeIf { "closed" in it } }
        assertEquals(listOf("loaded", "click", "closed"), events)
    }

    @Test
    fun theActivityAdShowsTheDownloadedFilesAndClosesWithItsButton() {
        var loaded: NewInterstitialAd? = null
        val request = NewInterstitialAdRequest()
        request.listener = { ad, e -> loaded = ad; e?.let { throw it } }
        request.request()
        val ad = Host.waitFor("the downloaded ad") { loaded }
        assertTrue(ad.logoFile!!.length() > 0 && ad.previewFile!!.length() > 0 && ad.ctaFile!!.length() > 0)

        ad.show(activity)
        val intent = shadowOf(activity).nextStartedActivity
        val controller = Robolectric.buildActivity(InterstitialAdActivity::class.java, intent).setup()
        val shown = controller.get()
        Host.waitFor("the preview") { shown.findViewById<ImageView>(R.id.interstitialAdPreviewImageView)?.drawable }
        assertEquals(ad.title, shown.findViewById<TextView>(R.id.interstitialAdTitleTextView).text)
        assertEquals(ad.description, shown.findViewById<TextView>(R.id.interstitialAdDescriptionTextView).text)
        assertNotNull(shown.findViewById<ImageView>(R.id.interstitialAdLogoImageView).drawable)
        Host.waitFor("the call-to-action image") { shown.findViewById<ImageView>(R.id.interstitialAdCallToActionFloatingActionButton).drawable }

        shown.findViewById<View>(R.id.closeButton).performClick()
        assertTrue(shown.isFinishing)
    }

    @Test
    fun theBitmapRequestLoadsTheLogoAndThePreview() {
        var loaded: InterstitialAd? = null
        val request = InterstitialAdRequest()
        request.listener = object : InterstitialAdRequest.InterstitialAdRequestListener {
            override fun onLoaded(ad: InterstitialAd) { loaded = ad }
            override fun onError(e: AdException) = throw e
        }
        request.request()
        val ad = Host.waitFor("the ad") { loaded }
        assertNotNull(ad.logoBitmap)
        assertNotNull(ad.previewBitmap)
    }

    @Test
    fun theImageLoaderAnswersWhenAnEntryHasNoAddress() {
        var answer: MultiImageLoader.MultiImageLoaderResult? = null
        val urls = hashMapOf("logo" to "${ads.server.baseUrl}/images/ff0000-8x8.png", "preview" to null)
        MultiImageLoader(urls, object : MultiImageLoader.MultiImageLoaderListener {
            override fun done(result: MultiImageLoader.MultiImageLoaderResult?, e: AdException?) { answer = result }
        })
        val result = Host.waitFor("the answer") { answer }
        assertNotNull(result["logo"])
        assertNull(result["preview"])
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val ads = Host.AdsServerRule()
    }
}
