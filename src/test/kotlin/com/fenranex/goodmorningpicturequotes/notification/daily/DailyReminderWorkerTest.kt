/*
 * Follows the picture-of-the-day push from start to end. A MessagingService message of type
 * imageOfTheDay schedules work tagged TAG, and that work posts a notification built from the
 * stored pictures. The first test then follows the notification's tap through MainActivity and
 * HomeTabsActivity to PictureActivity, and checks that no app-open ad covers the picture. setUp
 * grants the notification permission, sets up a validated network and starts the providers. The
 * second test shows that other message types schedule nothing and that, with no stored pictures,
 * the work still succeeds without posting.
 */
package com.fenranex.goodmorningpicturequotes.notification.daily

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.service.GraphqlAppService
import com.fenranex.goodmorningpicturequotes.Host
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.firebase.MessagingService
import com.fenranex.goodmorningpicturequotes.db.AppDatabase
import com.fenranex.goodmorningpicturequotes.db.dao.Picture
import com.fenranex.goodmorningpicturequotes.ui.home.HomeTabsActivity
import com.fenranex.goodmorningpicturequotes.ui.main.MainActivity
import com.fenranex.goodmorningpicturequotes.ui.picture.PictureActivity
import com.google.android.gms.ads.MobileAds
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class DailyReminderWorkerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The device's network: connected and validated, as WorkManager's network constraint asks.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        Host.startProviders()
    }

    @After
    fun tearDown() {
        MobileAds.fill = false
        stopKoin()
    }

    /**
     * setupService creates the service through its lifecycle before the message is handed to
     * onMessageReceived.
     */
    private fun receive(type: String) =
        Robolectric.setupService(MessagingService::class.java).onMessageReceived(RemoteMessage(mapOf("type" to type)))

    @Test
    fun thePictureOfTheDayNotificationOpensThePictureWithoutAnAppOpenAd() {
        // Storing the en-2 pictures from the GraphQL server gives the work a picture to post.
        runBlocking { GraphqlAppService().fetchPictures("en-2") }
        receive("imageOfTheDay")
        // singleOrNull keeps waiting until exactly one notification has been posted.
        val posted = Host.waitFor("the notification") { shadowOf(notifications).allNotifications.singleOrNull() }
        assertEquals(app.getString(R.string.best_image_of_the_day_title), posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(app.getString(R.string.best_image_of_the_day_body), posted.extras.getString(Notification.EXTRA_TEXT))
        assertTrue(posted.extras.containsKey(Notification.EXTRA_PICTURE))
        assertEquals("dailyImageOfTheDay", posted.channelId)

        // The last saved intent of the content PendingIntent is what tapping the notification
        // would launch.
        val tap = shadowOf(posted.contentIntent).savedIntents.last()
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        // Fill is switched on only now, so an app-open ad could load from here on; the check after
        // the picture screen opens shows it is not shown.
        MobileAds.fill = true
        val main = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val home = Host.waitFor("the home screen") { shadowOf(main).nextStartedActivity }
        assertEquals(HomeTabsActivity::class.java.name, home.component!!.className)
        val homeController = Robolectric.buildActivity(HomeTabsActivity::class.java, home).setup()

        // The home screen forwards the notification's extras and starts PictureActivity straight
        // away.
        val picture = shadowOf(homeController.get()).nextStartedActivity
        assertEquals(PictureActivity::class.java.name, picture.component!!.className)
        assertTrue(picture.getBooleanExtra("cameFromNotification", false))
        @Suppress("DEPRECATION")
        val shown = picture.getParcelableArrayListExtra<Picture>("pictureList")!!.single()
        assertEquals(shown.id, picture.getStringExtra("pictureId"))
        assertEquals("en-2", shown.categoryId)
        Robolectric.buildActivity(PictureActivity::class.java, picture).setup()
        // About one second of idling gives any app-open ad load and show the chance to happen
        // before the check.
        repeat(10) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        assertTrue(MobileAds.shownOver.isEmpty())

        // A recreated home screen, after a rotation, does not open the picture a second time.
        homeController.recreate()
        // Recreation reuses the same intent, but the home screen starts nothing a second time.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun anotherMessageTypeOrAnEmptyHistoryPostsNothing() {
        // Emptying the pictures table leaves the work nothing to post.
        AppDatabase.instance.openHelper.writableDatabase.execSQL("DELETE FROM pictures")
        val work = WorkManager.getInstance(app)
        receive("somethingElse")
        // A message of any other type enqueues no work under TAG.
        assertTrue(work.getWorkInfosByTag(TAG).get().isEmpty())

        receive("imageOfTheDay")
        // The work must reach SUCCEEDED, not fail, even though it posts nothing.
        Host.waitFor("the finished work") { work.getWorkInfosByTag(TAG).get().singleOrNull()?.takeIf { it.state == WorkInfo.State.SUCCEEDED } }
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }

    companion object {
        /**
         * The worker's own tag; the lookups above find the scheduled work only if this matches it.
         */
        private const val TAG = "periodic-daily-image-of-the-day-once"

        @get:ClassRule
        @JvmStatic
        val graphql = Host.GraphqlServerRule()
    }
}
