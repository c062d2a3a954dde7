/*
 * Checks when the app-open ad appears. MobileAds.fill lets AdMob loads succeed, and
 * MobileAds.shownOver records each activity an ad was shown over. Before each test, setUp clears
 * that record, starts the providers and calls initAdServices on the application. After each test,
 * tearDown turns fill off and stops Koin. backAndForth sends a screen to the background for two
 * seconds of looper time and then brings it back, which the manager treats as a new foreground
 * start.
 */
package com.fenranex.goodmorningpicturequotes.lib.ads

import android.os.Looper
import com.fenranex.goodmorningpicturequotes.Host
import com.fenranex.goodmorningpicturequotes.base.BaseActivity
import com.fenranex.goodmorningpicturequotes.base.BaseApplication
import com.fenranex.goodmorningpicturequotes.ui.main.MainActivity
import com.google.android.gms.ads.MobileAds
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class AppOpenAdManagerTest {
    private val app = RuntimeEnvironment.getApplication() as BaseApplication

    @Before
    fun setUp() {
        MobileAds.fill = true
        MobileAds.shownOver.clear()
        Host.startProviders()
        app.initAdServices()
    }

    @After
    fun tearDown() {
        MobileAds.fill = false
        stopKoin()
    }

    /** Sends the app to the background and brings it back, as a new foreground start. */
    private fun <T : BaseActivity> ActivityController<T>.backAndForth() {
        pause().stop()
        // Advancing the main looper by two seconds while stopped lets the ad load posted in the
        // meantime complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aLoadedAdShowsOnTheNextForegroundStartAndReloadsAfterItsDismissal() {
        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // The first start of the screen shows no ad, even with fill on.
        assertEquals(0, MobileAds.shownOver.size)

        screen.backAndForth()
        assertEquals(listOf(screen.get()), MobileAds.shownOver)
        screen.backAndForth()
        // A second round shows a second ad, so after the first was dismissed a new one was loaded.
        assertEquals(2, MobileAds.shownOver.size)
    }

    @Test
    fun noAdCoversMainActivityOrAPictureOpenedFromTheNotification() {
        val manager = app.appOpenAdManager
        // With MainActivity on top, the explicit show below places nothing.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        manager.showAdIfAvailable()
        assertEquals(0, MobileAds.shownOver.size)

        val picture = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // The notification mark holds back this one show. The onStart that follows shows the ad
        // over the picture screen.
        manager.onOpenedFromNotification()
        manager.showAdIfAvailable()
        assertEquals(0, MobileAds.shownOver.size)

        manager.onStart()
        assertEquals(listOf(picture), MobileAds.shownOver)
    }
}
