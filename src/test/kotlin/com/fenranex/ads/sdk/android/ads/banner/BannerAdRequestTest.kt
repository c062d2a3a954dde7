package com.fenranex.ads.sdk.android.ads.banner

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.base.AdsPreferences
import com.fenranex.ads.sdk.android.library.R
import com.fenranex.goodmorningpicturequotes.Host
import java.time.Duration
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BannerAdRequestTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val container = FrameLayout(activity).also { activity.setContentView(it) }
    private var loaded = 0
    private var error: AdException? = null
    private val listener = object : BannerAdListener {
        override fun onClick() = Unit
        override fun onError(error: AdException) { this@BannerAdRequestTest.error = error }
        override fun onLoaded() { loaded++ }
    }

    @After
    fun tearDown() = stopKoin()

    private fun posts(path: String) = ads.server.posts.filter { it.first == path }.map { it.second }

    @Test
    fun aBannerShowsTracksAndOpensItsInstallAddressOnClick() {
        BannerAdRequest(activity, container, listener).request()
        Host.waitFor("the banner") { loaded.takeIf { it == 1 } }
        val title = container.findViewById<TextView>(R.id.bannerAdSimpleBlock1TitleTextView).text.toString()
        val ad = ads.server.ads.single { it["title"].asString == title }
        assertTrue(container.findViewById<android.widget.ImageView>(R.id.bannerAdSimpleLogoImageView).drawable != null)
        val adId = ad["adId"].asString
        Host.waitFor("the shown track") { posts("/api/ads/track").lastOrNull { it["status"] == "shown" && it["ad_id"] == adId } }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(View.VISIBLE, container.findViewById<View>(R.id.bannerAdSimpleTextBlock2LinearLayout).visibility)
        assertEquals(View.INVISIBLE, container.findViewById<View>(R.id.bannerAdSimpleTextBlock3LinearLayout).visibility)

        container.findViewById<View>(R.id.ads_info_relative_layout).performClick()
        val policies = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.ads_policies), policies.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)

        val click = container.findViewById<View>(R.id.bannerAdSimpleContainerRelativeLayout)
        click.performClick()
        val install = shadowOf(activity).nextStartedActivity
        val referrer = "utm_campaign%3D$adId%26utm_source%3DhouseAds"
        assertEquals("${ad["marketUrl"].asString}&referrer=$referrer", install.dataString)
        Host.waitFor("the next banner") { loaded.takeIf { it == 2 } }
        Host.waitFor("the clicked track") { posts("/api/ads/track").singleOrNull { it["status"] == "clicked" && it["ad_id"] == adId } }
    }

    @Test
    fun theAgeAndGenderOfThePreferencesGoOutWithTheRequest() {
        val preferences = AdsPreferences().setAge(34).setGender(AdsPreferences.Gender.FEMALE)
        Ads.init(activity.application, Ads.Builder().server(ads.server.url).preferences(preferences).build())
        BannerAdRequest(activity, container, listener).request()
        val sent = Host.waitFor("the banner request") { posts("/api/ads/banner").lastOrNull()?.takeIf { "age" in it } }
        assertEquals("34", sent["age"])
        assertEquals("female", sent["gender"])
        assertEquals(activity.packageName, sent["package"])
    }

    @Test
    fun anAdWithoutItsTitleOrWithABrokenImageIsAnError() {
        val served = ads.server.ads.toList()
        ads.server.ads.replaceAll { it.deepCopy().apply { remove("title") } }
        BannerAdRequest(activity, container, listener).request()
        assertTrue(Host.waitFor("the error") { error }.message!!.contains("title"))

        error = null
        ads.server.ads.replaceAll { it.deepCopy().apply { addProperty("title", "Broken"); addProperty("imageUrl", "/images/missing.png") } }
        BannerAdRequest(activity, container, listener).request()
        Host.waitFor("the image error") { error }
        ads.server.ads.replaceAll { served[ads.server.ads.indexOf(it)] }
        assertEquals(0, loaded)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val ads = Host.AdsServerRule()
    }
}
