/*
 * Passes the referrer from the install-referrer broadcast, with this app's package name, to
 * TrackAdRequest.register; other actions and null intents are ignored.
 */
package com.fenranex.ads.sdk.android.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fenranex.ads.sdk.android.track.TrackAdRequest

class ReferrerReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        try {
            if (intent == null) return

            if (intent.action == "com.android.vending.INSTALL_REFERRER") {
                // A missing extra becomes an empty string and is still registered.
                val referrer = intent.getStringExtra("referrer") ?: ""
                val packageName = context.packageName ?: ""

                TrackAdRequest.register(packageName, referrer)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
