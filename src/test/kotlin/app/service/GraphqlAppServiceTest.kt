package app.service

import com.fenranex.goodmorningpicturequotes.Host
import com.fenranex.goodmorningpicturequotes.db.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.ClassRule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GraphqlAppServiceTest {
    private val database = AppDatabase.instance

    private fun count(sql: String) = database.query(sql, null).use { it.count }

    @Test
    fun aLaterFetchSendsTheLatestStoredUpdatedAtAndAddsTheNewerCategories() = runBlocking {
        val service = GraphqlAppService()
        service.fetchCategories()
        assertEquals(3, count("SELECT * FROM categories"))

        database.openHelper.writableDatabase.execSQL("DELETE FROM categories WHERE id != ?", arrayOf("en-1"))
        service.fetchCategories()

        val request = graphql.server.requests.last { it.first == "GetCategoriesByLanguage" }.second
        assertEquals("2024-02-01T08:00:00.000Z", request["newerThan"].asString)
        assertEquals(3, count("SELECT * FROM categories"))
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val graphql = Host.GraphqlServerRule()
    }
}
