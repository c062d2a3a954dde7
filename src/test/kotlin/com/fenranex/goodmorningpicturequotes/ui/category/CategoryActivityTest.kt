/*
 * Opens CategoryActivity for category en-2 after the categories have been loaded from the
 * class-wide GraphQL server. It checks the screen's title, the three pictures in the grid and the
 * same three rows in the pictures table. It also checks that the last GetPictures request sent
 * newerThan as a JSON null.
 */
package com.fenranex.goodmorningpicturequotes.ui.category

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.service.GraphqlAppService
import com.fenranex.goodmorningpicturequotes.Host
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.db.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.ClassRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CategoryActivityTest {

    @Test
    fun theCategoryScreenShowsItsNameAndItsPictures() {
        Host.startProviders()
        // The categories are fetched first, so the activity can read the name of en-2 from local
        // storage for its title.
        runBlocking { GraphqlAppService().fetchCategories() }
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryActivity::class.java)
            .putExtra("categoryId", "en-2")
        val activity = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)

        Host.waitFor("the pictures") { grid.adapter?.itemCount?.takeIf { it == 3 } }
        assertEquals("Good night", activity.title)
        // use closes the cursor once its row count has been read.
        val stored = AppDatabase.instance.query("SELECT * FROM pictures WHERE categoryId = 'en-2'", null).use { it.count }
        assertEquals(3, stored)
        assertTrue(graphql.server.requests.last { it.first == "GetPictures" }.second["newerThan"].isJsonNull)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val graphql = Host.GraphqlServerRule()
    }
}
