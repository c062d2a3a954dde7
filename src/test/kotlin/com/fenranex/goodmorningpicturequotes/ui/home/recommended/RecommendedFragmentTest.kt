/*
 * Checks the recommended tab of HomeTabsActivity against the class-wide ads server. When the
 * server serves ads, the tab shows a native ad whose title is one of theirs. When it serves none,
 * the tab shows its message. recommendedPage builds the activity and returns the view of its
 * single RecommendedFragment.
 */
package com.fenranex.goodmorningpicturequotes.ui.home.recommended

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenranex.goodmorningpicturequotes.Host
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.ui.home.HomeTabsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecommendedFragmentTest {

    @After
    fun tearDown() = stopKoin()

    private fun recommendedPage() = Robolectric.buildActivity(HomeTabsActivity::class.java).setup().get()
        .supportFragmentManager.fragments.single { it is RecommendedFragment }.requireView()

    @Test
    fun theRecommendedTabShowsANativeAd() {
        val page = recommendedPage()
        val container = page.findViewById<ViewGroup>(R.id.adContainer)
        // The title view's id comes from the ads library's resources, not the app's.
        val title = Host.waitFor("the native ad") { container.findViewById<TextView>(com.fenranex.ads.sdk.android.library.R.id.nativeAdTitleTextView) }
        // The shown title must equal the title field of some ad the server serves.
        assertEquals(true, ads.server.ads.any { it["title"].asString == title.text.toString() })
    }

    @Test
    fun theRecommendedTabShowsItsMessageWhenNoAdLoads() {
        // The served list is copied, then restored in the finally block, so later tests in the
        // class still get ads even if the wait fails.
        val served = ads.server.ads.toList()
        ads.server.ads.clear()
        try {
            val message = recommendedPage().findViewById<TextView>(R.id.messageText)
            Host.waitFor("the message") { message.takeIf { it.visibility == View.VISIBLE } }
        } finally {
            ads.server.ads.addAll(served)
        }
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val ads = Host.AdsServerRule()
    }
}
