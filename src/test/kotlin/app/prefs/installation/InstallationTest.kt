package app.prefs.installation

import com.fenranex.goodmorningpicturequotes.Host
import com.fenranex.goodmorningpicturequotes.base.firebase.MessagingService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.ClassRule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InstallationTest {

    @After
    fun tearDown() = stopKoin()
    private fun saves() = graphql.server.requests.count { it.first == "SaveInstallation" }

    @Test
    fun theStartSavesTheInstallationOnceAndKeepsItsId() {
        val installation = Installation.instance
        val saved = Host.waitFor("the saved installation") { graphql.server.installations.values.singleOrNull() }
        Host.waitFor("the stored id") { installation.id?.takeIf { it == saved["id"].asString } }
        assertEquals(installation.installationId, saved["installationId"].asString)

        runBlocking { installation.saveEventually().join() }
        assertEquals(1, saves())
    }

    @Test
    fun aNewPushTokenIsStoredAndSavedAgain() {
        val installation = Installation.instance
        Host.waitFor("the stored id") { installation.id }
        val before = saves()

        Robolectric.setupService(MessagingService::class.java).onNewToken("token-1")

        Host.waitFor("the token on the server") {
            graphql.server.installations.values.single()["deviceToken"]?.takeUnless { it.isJsonNull }?.asString?.takeIf { it == "token-1" }
        }
        assertEquals("token-1", installation.deviceToken)
        assertEquals(before + 1, saves())
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val graphql = Host.GraphqlServerRule()
    }
}
