/*
 * Checks that an install referrer reaches the ads server's /api/referrer/register endpoint by two
 * routes: the INSTALL_REFERRER broadcast, and the store's bound referrer service reached through
 * InstallationReferrer.track. Each test reads the posts recorded by the class-wide server rule and
 * picks the last register post whose referrer matches its own value. The rule is shared by both
 * tests, so posts from the other test may still be there, and the referrer filter keeps each test
 * on its own post. Koin is stopped after each test so the next application start can begin it
 * again.
 */
package com.fenranex.ads.sdk.android.base

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import com.fenranex.goodmorningpicturequotes.Host
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReferrerTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theInstallReferrerBroadcastRegistersTheReferrer() {
        val app = RuntimeEnvironment.getApplication()
        // setPackage limits the broadcast to this app's own receivers, so only the app under test
        // registers this referrer.
        app.sendBroadcast(
            Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.packageName)
                .putExtra("referrer", "utm_source=houseAds&utm_campaign=house-1")
        )
        val registered = Host.waitFor("the registration") {
            // The prefix match skips register posts left by the other test. The !! requires every
            // register post to carry a referrer field.
            ads.server.posts.lastOrNull { it.first == "/api/referrer/register" && it.second["referrer"]!!.startsWith("utm_source=houseAds") }?.second
        }
        assertEquals(app.packageName, registered["package"])
        assertEquals("utm_source=houseAds&utm_campaign=house-1", registered["referrer"])
    }

    @Test
    fun theStoreReferrerIsRegistered() {
        val app = RuntimeEnvironment.getApplication()
        // The host's part: a store whose referrer service answers with the install referrer.
        val store = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        // The binding intent carries both the service action and the explicit store component. The
        // resolve info and the bind shadow below are keyed on this same intent.
        val bind = Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(store)
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = store.packageName; versionCode = 80837300 })
        shadowOf(app.packageManager).addResolveInfoForIntent(bind, ResolveInfo().apply {
            serviceInfo = ServiceInfo().apply { packageName = store.packageName; name = store.className }
        })
        // Binding to the store component returns this stub. Its c method answers any request with
        // a bundle whose install_referrer key holds the store referrer.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, store, object : IGetInstallReferrerService.Stub() {
            override fun c(request: Bundle) = Bundle().apply { putString("install_referrer", "utm_source=store&utm_campaign=launch") }
        })

        // track starts the service route directly; no broadcast is sent in this test.
        InstallationReferrer(app).track()
        val registered = Host.waitFor("the registration") {
            ads.server.posts.lastOrNull { it.first == "/api/referrer/register" && it.second["referrer"] == "utm_source=store&utm_campaign=launch" }
        }
        assertEquals(app.packageName, registered.second["package"])
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val ads = Host.AdsServerRule()
    }
}
