/*
 * Opens HomeTabsActivity with AdMob loads switched on and checks the categories tab against the
 * class-wide GraphQL server. The grid shows three categories, each with its cover image loaded and
 * its name in the order asserted, and the categories table holds three rows. An AdMob banner fills
 * the banner container, and the categories were requested with the language code en.
 */
package com.fenranex.goodmorningpicturequotes.ui.home

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.goodmorningpicturequotes.Host
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.db.AppDatabase
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import org.junit.ClassRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTabsActivityTest {

    @Test
    fun categoriesTabShowsTheCategoriesOfTheAppLanguageAndAsksForTheBanner() {
        MobileAds.fill = true
        Host.startProviders()
        val activity = Robolectric.buildActivity(HomeTabsActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)

        Host.waitFor("three categories") { grid.adapter?.itemCount?.takeIf { it == 3 } }
        // Waits until every cell in the grid has a drawable in its cover image.
        Host.waitFor("the cover images") { grid.takeIf { (0 until it.childCount).all { i -> it.getChildAt(i).findViewById<ImageView>(R.id.categoryImage).drawable != null } } }
        val names = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.categoryTitle).text.toString() }
        assertEquals(listOf("Coffee", "Good morning", "Good night"), names)
        assertEquals(3, AppDatabase.instance.query("SELECT * FROM categories", null).count)

        val banner = activity.findViewById<RelativeLayout>(R.id.bannerContainer)
        Host.waitFor("the banner") { banner.takeIf { it.childCount == 1 && it.getChildAt(0) is AdView } }
        // Confirms the categories query used the app language, en.
        assertTrue(graphql.server.requests.any { it.first == "GetCategoriesByLanguage" && it.second["languageCode"].asString == "en" })
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val graphql = Host.GraphqlServerRule()
    }
}
