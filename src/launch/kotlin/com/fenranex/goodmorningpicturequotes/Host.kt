package com.fenranex.goodmorningpicturequotes

import android.os.Looper
import androidx.startup.InitializationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.AdsServer
import stubs.GraphqlServer

/**
 * The host's part that Android would do and Robolectric leaves out, shared by the launcher and the
 * tests.
 */
object Host {
    const val PACKAGE = "com.fenranex.goodmorningpicturequotes"

    /** Creates the manifest's startup provider (WorkManager, ProcessLifecycleOwner). */
    fun startProviders() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "$PACKAGE.androidx-startup")
    }

    /**
     * The GraphQL stand-in for a test class (@ClassRule): started, and the app pointed at it,
     * before the app is created.
     */
    class GraphqlServerRule : ExternalResource() {
        lateinit var server: GraphqlServer

        override fun before() {
            server = GraphqlServer()
            server.start()
            System.setProperty("app.graphql.url", server.url)
        }

        override fun after() = server.close()
    }

    /** The house-ads stand-in for a test class (@ClassRule), like GraphqlServerRule. */
    class AdsServerRule : ExternalResource() {
        lateinit var server: AdsServer

        override fun before() {
            server = AdsServer()
            server.start()
            System.setProperty("app.ads.url", server.url)
        }

        override fun after() = server.close()
    }

    /** Runs the main looper until block gives a value, for up to ten seconds. */
    fun <T> waitFor(what: String, block: () -> T?): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            block()?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("Timed out waiting for $what")
    }
}
