/*
 * Reads the install referrer once through the Install Referrer client and registers it, with this
 * app's package name, through TrackAdRequest. track() opens the connection, and the setup callback
 * reads and registers only on OK, then ends the connection whatever the response code.
 */
package com.fenranex.ads.sdk.android.base

import android.content.Context
import android.os.RemoteException
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.fenranex.ads.sdk.android.track.TrackAdRequest

class InstallationReferrer(private val context: Context) : InstallReferrerStateListener {
    /**
     * Built lazily, so the client is created on the first track() call.
     */
    private val referrerClient by lazy {
        InstallReferrerClient.newBuilder(context).build()
    }

    @Throws(RemoteException::class)
    private fun saveReferrer() {
        val referrer = referrerClient.installReferrer.installReferrer

        // A missing or blank referrer is skipped, so nothing is registered.
        if (referrer.isNullOrBlank()) {
            return
        }

        val packageName = context.packageName ?: ""

        TrackAdRequest.register(packageName, referrer)
    }

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        when (responseCode) {
            InstallReferrerClient.InstallReferrerResponse.OK -> {
                try {
                    saveReferrer()
                } catch (e: RemoteException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {}
            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {}
        }
        // The referrer is read once, so the service connection is not kept.
        referrerClient.endConnection()
    }

    /**
     * Does nothing, so a dropped connection is not retried.
     */
    override fun onInstallReferrerServiceDisconnected() {
    }


    fun track() {
        referrerClient.startConnection(this)
    }
}
