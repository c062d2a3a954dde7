/*
 * Checks the favorites tab of HomeTabsActivity. It lists favorites newest first, and tapping one
 * opens PictureActivity with the tapped picture and the list in the same order. When the favorites
 * table is empty, the tab shows its message instead. favoritesPage builds the activity and returns
 * the view of its single FavoritesFragment.
 */
package com.fenranex.goodmorningpicturequotes.ui.home.favorites

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.service.GraphqlAppService
import com.fenranex.goodmorningpicturequotes.Host
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.db.AppDatabase
import com.fenranex.goodmorningpicturequotes.db.dao.Favorite
import com.fenranex.goodmorningpicturequotes.db.dao.Picture
import com.fenranex.goodmorningpicturequotes.ui.home.HomeTabsActivity
import com.fenranex.goodmorningpicturequotes.ui.picture.PictureActivity
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavoritesFragmentTest {

    @After
    fun tearDown() = stopKoin()

    private fun favoritesPage(): Pair<HomeTabsActivity, View> {
        val activity = Robolectric.buildActivity(HomeTabsActivity::class.java).setup().get()
        return activity to activity.supportFragmentManager.fragments.single { it is FavoritesFragment }.requireView()
    }

    @Test
    fun theFavoritesAreListedNewestFirstAndOpenThePictureScreen() {
        runBlocking {
            // Pictures are fetched first, so the favorite ids refer to stored pictures the tab can
            // show.
            GraphqlAppService().fetchPictures("en-1")
            AppDatabase.instance.favoriteDao.insert(Favorite("en-1-1", DateTime(2025, 1, 1, 0, 0)))
            // The second favorite has the later time, so the tab lists en-1-3 before en-1-1.
            AppDatabase.instance.favoriteDao.insert(Favorite("en-1-3", DateTime(2025, 6, 1, 0, 0)))
        }
        val (activity, page) = favoritesPage()
        val grid = page.findViewById<RecyclerView>(R.id.recyclerView)
        Host.waitFor("two favorites") { grid.takeIf { it.childCount == 2 } }
        // With favorites present, the message stays hidden.
        assertEquals(View.GONE, page.findViewById<TextView>(R.id.messageText).visibility)

        // The first row is the newest favorite, en-1-3.
        grid.getChildAt(0).findViewById<View>(R.id.itemLayout).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(PictureActivity::class.java.name, opened.component!!.className)
        assertEquals("en-1-3", opened.getStringExtra("pictureId"))
        @Suppress("DEPRECATION")
        val list = opened.getParcelableArrayListExtra<Picture>("pictureList")!!
        // The list passed to the picture screen keeps the tab's order, newest first.
        assertEquals(listOf("en-1-3", "en-1-1"), list.map { it.id })
    }

    @Test
    fun withoutFavoritesTheTabShowsItsMessage() {
        // Clearing the table leaves no favorites, whatever other tests stored before.
        AppDatabase.instance.openHelper.writableDatabase.execSQL("DELETE FROM favorites")
        val (_, page) = favoritesPage()
        Host.waitFor("the message") { page.findViewById<TextView>(R.id.messageText).takeIf { it.visibility == View.VISIBLE } }
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val graphql = Host.GraphqlServerRule()
    }
}
