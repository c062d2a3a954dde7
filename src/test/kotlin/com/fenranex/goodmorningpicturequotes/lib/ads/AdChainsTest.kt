/*
 * Drives the banner and interstitial provider chains against the class-wide ads server, with
 * MobileAds.fill and AppBrain.fill deciding whether those providers load. As the tests show, the
 * banner chain tries AdMob first, then the house banner served by the server, then AppBrain. The
 * interstitial chain tries AdMob, then the house dialog, and when neither has an ad the finish
 * handler runs at once. Each test gets a new BaseActivity and container. tearDown turns both fills
 * off and restores the server's ad list from the copy taken at construction, because tests clear
 * that list.
 */
package com.fenranex.goodmorningpicturequotes.lib.ads

import android.os.Looper
import android.widget.RelativeLayout
import com.appbrain.AppBrainBanner
import com.appbrain.AppBrain
import com.fenranex.ads.sdk.android.ads.interstitial.dialog.InterstitialDialogAd
import com.fenranex.ads.sdk.android.library.R
import com.fenranex.goodmorningpicturequotes.Host
import com.fenranex.goodmorningpicturequotes.base.BaseActivity
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdChainsTest {
    /**
     * JUnit makes a new instance for each test, so these fields give each test its own activity
     * and container.
     */
    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    private val container = RelativeLayout(activity)
    /**
     * The copy is taken before the test body runs, so it holds the full list even when the test
     * later clears it.
     */
    private val served = ads.server.ads.toList()

    @After
    fun tearDown() {
        MobileAds.fill = false
        AppBrain.fill = false
        ads.server.ads.clear()
        ads.server.ads.addAll(served)
        stopKoin()
    }

    private fun bannerAfterLoading(): android.view.View {
        BannerAdLoader(activity).loadBanner(container)
        // Exactly one child means the chain has placed its banner. That child is returned for the
        // caller's type checks.
        return Host.waitFor("a banner") { container.takeIf { it.childCount == 1 }?.getChildAt(0) }
    }

    @Test
    fun theBannerChainStopsAtTheFirstProviderThatLoads() {
        MobileAds.fill = true
        assertTrue(bannerAfterLoading() is AdView)

        MobileAds.fill = false
        container.removeAllViews()
        // With AdMob off, the chain falls through to the house banner. The outer wait repeats the
        // load until the placed view holds the house layout's container.
        Host.waitFor("the house banner") { bannerAfterLoading().findViewById<android.view.View>(R.id.bannerAdSimpleContainerRelativeLayout) }
        assertEquals(1, container.childCount)

        ads.server.ads.clear()
        AppBrain.fill = true
        container.removeAllViews()
        val loader = BannerAdLoader(activity)
        loader.loadBanner(container)
        // With the server list empty and AppBrain on, the third provider fills the container.
        Host.waitFor("the AppBrain banner") { container.getChildAt(0) as? AppBrainBanner }
        // A second load into another container must not add to the first; the next assert checks
        // it still has one child.
        loader.loadBanner(RelativeLayout(activity))
        assertEquals(1, container.childCount)
    }

    @Test
    fun withNoProviderTheBannerContainerStaysEmpty() {
        ads.server.ads.clear()
        val loader = BannerAdLoader(activity)
        loader.loadBanner(container)
        Host.waitFor("the house request") { ads.server.posts.find { it.first == "/api/ads/banner" } }
        // The pause gives the chain time to try its remaining providers, so the empty check runs
        // after the chain ends and not before it starts.
        Thread.sleep(300)
        Host.waitFor("the end of the chain") { container.takeIf { it.childCount == 0 } }
    }

    @Test
    fun theInterstitialShowsOnceAndThenRunsTheFinishHandler() {
        MobileAds.fill = true
        var finished = 0
        val manager = InterstitialAdManager(activity)
        // restart comes before setOnFinished here, and after it in the next test, so the order of
        // the two calls does not matter.
        manager.restart()
        manager.setOnFinished { finished++ }
        Host.waitFor("the AdMob interstitial") {
            // showInterstitial is called again on each poll until an ad has loaded. shownOver
            // records each activity an AdMob interstitial was shown over.
            manager.showInterstitial(activity)
            MobileAds.shownOver.takeIf { it.isNotEmpty() }
        }
        Host.waitFor("the finish") { finished.takeIf { it > 0 } }
        Thread.sleep(200)
        // After a further pause there is still only one show, although showInterstitial was called
        // repeatedly during the wait.
        Host.waitFor("a single show") { MobileAds.shownOver.takeIf { it.size == 1 } }
        assertEquals(1, finished)

        // The shown AdMob ad is used up: a second show before a new load finishes at once.
        manager.showInterstitial(activity)
        // The handler runs synchronously inside showInterstitial when there is nothing to show, so
        // finished is already 2 here.
        assertEquals(2, finished)
        assertEquals(1, MobileAds.shownOver.size)
    }

    @Test
    fun theHouseInterstitialShowsWhenAdMobHasNoneAndWithoutAnyTheHandlerRunsAtOnce() {
        var finished = 0
        val manager = InterstitialAdManager(activity)
        manager.setOnFinished { finished++ }
        manager.restart()
        Host.waitFor("the house interstitial") { ads.server.posts.find { it.first == "/api/ads/interstitial" } }
        // Twenty rounds of idling and 100 ms sleeps, about two seconds in all, let the house ad
        // load finish on the main looper before it is shown.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        manager.showInterstitial(activity)
        val dialog = Host.waitFor("the shown house ad") {
            activity.supportFragmentManager.fragments.filterIsInstance<InterstitialDialogAd>().singleOrNull()
        }
        // While the house dialog is open, the handler has not run; it runs only when the close
        // button is clicked.
        assertEquals(0, finished)
        Host.waitFor("the dialog view") { dialog.view }!!.findViewById<android.view.View>(R.id.interstitialAdCloseButton).performClick()
        Host.waitFor("the finish after the close") { finished.takeIf { it == 1 } }

        ads.server.ads.clear()
        val empty = InterstitialAdManager(activity)
        empty.setOnFinished { finished++ }
        empty.restart()
        empty.showInterstitial(activity)
        // With no AdMob fill and no served ads, the show finishes at once, raising the count from
        // 1 to 2.
        assertEquals(2, finished)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val ads = Host.AdsServerRule()
    }
}
