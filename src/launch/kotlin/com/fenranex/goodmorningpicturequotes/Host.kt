package com.fenranex.goodmorningpicturequotes

import android.os.Looper
import androidx.startup.InitializationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.AdsServer
import stubs.GraphqlServer
import stubs.StubServer

/**
 * The host's part that Android would do and Robolectric leaves out, shared by the launcher and the
 * tests.
 */
object Host {
    const val PACKAGE = "com.fenranex.goodmorningpicturequotes"

    /** Creates the manifest's startup provider (WorkManager, ProcessLifecycleOwner). */
    fun startProviders() {
        // The authority must match the manifest's startup provider entry, the package name plus
        // ".androidx-startup".
        Robolectric.setupContentProvider(InitializationProvider::class.java, "$PACKAGE.androidx-startup")
    }

    /**
     * A stand-in server for a test class (@ClassRule): started, and the app pointed at it through
     * the system property, before the app is created.
     */
    open class ServerRule<T : StubServer>(private val property: String, private val create: () -> T) : ExternalResource() {
        /**
         * Set only in before(); reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var server: T

        override fun before() {
            server = create()
            server.start()
            // Published after start(), so the property holds the url of a running server.
            System.setProperty(property, server.url)
        }

        override fun after() = server.close()
    }

    class GraphqlServerRule : ServerRule<GraphqlServer>("app.graphql.url", ::GraphqlServer)

    class AdsServerRule : ServerRule<AdsServer>("app.ads.url", ::AdsServer)

    /** Runs the main looper until block gives a value, for up to ten seconds. */
    fun <T> waitFor(what: String, block: () -> T?): T {
        /**
         * 100 rounds with a 100 ms sleep come to about ten seconds, plus the time spent idling.
         */
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            // Only null means "not yet": a block that returns false would return at once, so it
            // must return null to keep waiting.
            block()?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("Timed out waiting for $what")
    }
}
