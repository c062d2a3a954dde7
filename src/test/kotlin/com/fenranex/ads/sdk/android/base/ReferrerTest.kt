package com.fenranex.ads.sdk.android.base

import android.content.Intent
import com.fenranex.goodmorningpicturequotes.Host
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReferrerTest {

    @Test
    fun theInstallReferrerBroadcastRegistersTheReferrer() {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(
            Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.packageName)
                .putExtra("referrer", "utm_source=houseAds&utm_campaign=house-1")
        )
        val registered = Host.waitFor("the registration") {
            ads.server.posts.singleOrNull { it.first == "/api/referrer/register" }?.second
        }
        assertEquals(app.packageName, registered["package"])
        assertEquals("utm_source=houseAds&utm_campaign=house-1", registered["referrer"])
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val ads = Host.AdsServerRule()
    }
}
