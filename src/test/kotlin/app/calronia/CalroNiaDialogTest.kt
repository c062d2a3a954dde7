package app.calronia

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fenranex.goodmorningpicturequotes.Host
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.BaseActivity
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
class CalroNiaDialogTest {
    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

    @After
    fun tearDown() = stopKoin()

    /** Asks for the exit dialog until the native ad has loaded and it shows the native variant. */
    private fun nativeExitDialog(exit: CalroNiaDialog) = Host.waitFor("the native ad") {
        exit.showExitDialog()
        (ShadowDialog.getLatestDialog() as AlertDialog).takeIf { it.findViewById<View>(R.id.ctaContainer) != null }
    }

    private fun nativeRequests() = ads.server.posts.count { it.first == "/api/ads/native" }

    @Test
    fun withANativeAdTheExitDialogShowsItsInstallButtonAndExits() {
        val exit = CalroNiaDialog(activity)
        exit.loadAd()
        val dialog = nativeExitDialog(exit)
        val ad = ads.server.ads.single { it["title"].asString == dialog.findViewById<TextView>(R.id.titleTextView)!!.text.toString() }

        val requests = nativeRequests()
        dialog.findViewById<View>(R.id.ctaContainer)!!.performClick()
        assertTrue(shadowOf(activity.application).nextStartedActivity.dataString!!.startsWith(ad["marketUrl"].asString))
        Host.waitFor("a fresh native request") { nativeRequests().takeIf { it == requests + 1 } }
        Host.waitFor("the clicked track") { ads.server.posts.lastOrNull { it.second["status"] == "clicked" && it.second["ad_id"] == ad["adId"].asString } }

        nativeExitDialog(exit).findViewById<View>(R.id.exitContainer)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutANativeAdTheExitDialogIsAPlainConfirmation() {
        CalroNiaDialog(activity).showExitDialog()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.are_you_sure_you_want_to_exit), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val ads = Host.AdsServerRule()
    }
}
