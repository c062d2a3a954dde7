package app.service

import com.fenranex.goodmorningpicturequotes.Host
import com.fenranex.goodmorningpicturequotes.db.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.ClassRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FailedFetchTest {

    @Test
    fun aFailedFetchLeavesTheStoredPicturesAsTheyWere() {
        val service = GraphqlAppService()
        runBlocking { service.fetchPictures("en-1") }
        val stored = "SELECT * FROM pictures WHERE categoryId = 'en-1'"
        assertEquals(3, AppDatabase.instance.query(stored, null).use { it.count })

        graphql.server.close()
        assertThrows(Exception::class.java) { runBlocking { service.fetchPictures("en-1") } }
        assertEquals(3, AppDatabase.instance.query(stored, null).use { it.count })
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val graphql = Host.GraphqlServerRule()
    }
}
