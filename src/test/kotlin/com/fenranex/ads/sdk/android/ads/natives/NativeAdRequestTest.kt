package com.fenranex.ads.sdk.android.ads.natives

import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.items.request.NativeAd
import com.fenranex.ads.sdk.android.library.R
import com.fenranex.ads.sdk.android.rest.TrackAdDataFetcher
import com.fenranex.ads.sdk.android.track.TrackAdRequest
import com.fenranex.goodmorningpicturequotes.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeAdRequestTest {

    /**
     * Koin's global context is stopped after each test, so the next test's app start can begin it
     * again.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * These are the bodies of all posts to the track endpoint. The server rule is shared by the
     * whole class, so the list can hold tracks from other tests.
     */
    private fun tracks() = ads.server.posts.filter { it.first == "/api/ads/track" }.map { it.second }

    @Test
    fun aNativeAdLoadsWithItsImagesAndShowsInAContainer() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var loaded: NativeAd? = null
        var shown = false
        val request = NativeAdRequest(activity, NativeAdRequest.Size.SIZE_320)
        request.setListener(object : NativeAdListener {
            override fun onClick() = Unit
            // A reported load error is rethrown rather than ignored.
            override fun onError(error: AdException) = throw error
            override fun onLoaded(ad: NativeAd) { loaded = ad }
            override fun onShow() { shown = true }
        })
        request.request()
        val ad = Host.waitFor("the native ad") { loaded }
        assertNotNull(ad.logoBitmap)
        assertNotNull(ad.previewBitmap)
        // Exactly one native request goes out, and it asks for a single ad.
        assertEquals("1", ads.server.posts.single { it.first == "/api/ads/native" }.second["limit"])

        val container = FrameLayout(activity)
        request.show(container, ad)
        assertEquals(ad.title, container.findViewById<TextView>(R.id.nativeAdTitleTextView).text)
        assertTrue(shown)
        // Tracks arrive asynchronously. Filtering by ad_id ignores other ads' tracks, and
        // containsAll lets any extra statuses pass.
        Host.waitFor("the received and shown tracks") {
            tracks().filter { it["ad_id"] == ad.adId }.map { it["status"] }.takeIf { it.containsAll(listOf("received", "shown")) }
        }
    }

    @Test
    fun tracksReachTheServerANullIdSendsNothingAndAnUnknownAdIsAnError() {
        // Counting starts from the current size because earlier tests may already have posted
        // tracks to the shared server.
        val before = tracks().size
        TrackAdRequest.received("house-2")
        TrackAdRequest.shown(null)
        Host.waitFor("the received track") { tracks().drop(before).singleOrNull { it["status"] == "received" && it["ad_id"] == "house-2" } }
        // The count grows by exactly one, which shows the null id posted nothing.
        assertEquals(before + 1, tracks().size)

        var error: AdException? = null
        // For an unknown ad id, the fetcher reports an AdException through its callback.
        TrackAdDataFetcher("house-unknown", "shown").apply { callback = { error = it } }.execute()
        assertEquals("track ad request no success", Host.waitFor("the track error") { error }.message)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val ads = Host.AdsServerRule()
    }
}
