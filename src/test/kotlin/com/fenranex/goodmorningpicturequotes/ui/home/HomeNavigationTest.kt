/*
 * Drives HomeTabsActivity's navigation drawer and its back button. choose opens the drawer without
 * animation, fires a menu item, lets the closing slide finish through settle, and returns the
 * activity that the item started, or null. The back-button test walks from the open drawer,
 * through the rating dialog and its feedback dialog, to the exit dialog, reading dialog parts by
 * their appcompat ids. Koin is stopped after each test.
 */
package com.fenranex.goodmorningpicturequotes.ui.home

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.fenranex.goodmorningpicturequotes.R
import com.google.android.material.navigation.NavigationView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.app.AlertDialog as FrameworkAlertDialog
import androidx.appcompat.app.AlertDialog as CompatAlertDialog

@RunWith(RobolectricTestRunner::class)
class HomeNavigationTest {
    private val activity = Robolectric.buildActivity(HomeTabsActivity::class.java).setup().get()
    private val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)

    @After
    fun tearDown() = stopKoin()

    /** Lets the drawer's slide run to its end, as drawing frames would. */
    private fun settle() = repeat(30) {
        // Each step advances the main looper clock by 50 ms and lets the drawer move its view, so
        // 30 steps cover 1.5 seconds of slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        drawer.computeScroll()
    }

    private fun choose(item: Int): Intent? {
        // false opens the drawer without animation, so it is fully open before the item fires.
        drawer.openDrawer(GravityCompat.START, false)
        activity.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(item, 0)
        settle()
        // Choosing any item must also close the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // nextStartedActivity removes the intent it returns, so each choose call sees only the
        // activity that its own item started.
        return shadowOf(activity).nextStartedActivity
    }

    private fun title(dialog: CompatAlertDialog) = dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    @Test
    fun theDrawerOpensThePolicyAndTheStorePageOrItsWebPage() {
        assertEquals("https://app.example/web/rules/policies", choose(R.id.nav_item_privacy_policy)!!.dataString)
        // By default, rating opens the market: URI for this package.
        assertEquals("market://details?id=${activity.packageName}", choose(R.id.nav_item_rate_us)!!.dataString)

        val web = Uri.parse("http://play.google.com/store/apps/details?id=${activity.packageName}")
        // Once a browser resolves the web store URL and checkActivities is on, starting an
        // unresolved intent throws. The market intent then fails, and the activity falls back to
        // the web page.
        shadowOf(activity.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, web),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        )
        shadowOf(activity.application).checkActivities(true)
        assertEquals(web, choose(R.id.nav_item_rate_us)!!.data)
    }

    @Test
    fun backClosesTheDrawerThenAsksForARatingUntilRatedThenOffersToExit() {
        drawer.openDrawer(GravityCompat.START, false)
        // The first back press only closes the open drawer.
        activity.onBackPressed()
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        // With the drawer closed and no rating yet, back asks for a rating instead of offering to
        // exit.
        activity.onBackPressed()
        val rating = ShadowDialog.getLatestDialog() as CompatAlertDialog
        assertEquals(activity.getString(R.string.do_you_like_this_app), title(rating))
        // The RatingBar is the first child of the first view in the dialog's custom panel.
        val starsContainer = rating.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as ViewGroup
        val stars = starsContainer.getChildAt(0) as RatingBar
        assertEquals(4, stars.numStars)
        listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE)
            .forEach { assertNotNull(rating.getButton(it).text) }
        // A rating of 4 out of 4 stars, confirmed with the positive button, leads to the feedback
        // dialog, a framework AlertDialog rather than an appcompat one.
        stars.rating = 4f
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val feedback = ShadowAlertDialog.getLatestAlertDialog() as FrameworkAlertDialog
        assertEquals(activity.getString(R.string.help_us_improve_by_giving_us_some_feedback), shadowOf(feedback).message)
        // Declining feedback still ends with the thank-you toast.
        feedback.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.thank_you_for_send_us_your_rate), ShadowToast.getTextOfLatestToast())

        // After a rating, back shows the exit dialog instead of the rating dialog.
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.exit), title(ShadowDialog.getLatestDialog() as CompatAlertDialog))
    }
}
