package com.fenranex.goodmorningpicturequotes.ui.main

import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fenranex.goodmorningpicturequotes.Host
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.ui.home.HomeTabsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun acceptingTheConsentFormOpensTheHomeScreen() {
        Host.startProviders()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val consent = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(consent.isShowing)
        assertEquals(activity.getString(R.string.consent_title), consent.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The click's follow-up work is posted to the main looper, so it is run before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()

        // The home screen may be started after the click returns, so it is waited for rather than
        // read once.
        val started = Host.waitFor("the home screen") { shadowOf(activity).nextStartedActivity }
        assertEquals(HomeTabsActivity::class.java.name, started.component?.className)

        // A second launch after accepting shows no new form: the shown dialogs stay at one, the
        // first form, and it goes straight home.
        val later = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        Host.waitFor("the home screen again") { shadowOf(later).nextStartedActivity }
    }

    @Test
    fun decliningAlsoOpensTheHomeScreen() {
        val declined = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        Host.waitFor("the home screen") { shadowOf(declined).nextStartedActivity }
    }

    @Test
    fun cancellingTheConsentFormClosesTheApp() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
