// Stand-in for Firebase Cloud Messaging, which no registry serves: the service base class and the
// message type this app uses. Nothing delivers messages here; a host (a test) calls onNewToken and
// onMessageReceived on the service as the Firebase runtime would.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) = Unit

    open fun onMessageReceived(message: RemoteMessage) = Unit

    override fun onBind(intent: Intent?): IBinder? = null
}

class RemoteMessage(val data: Map<String, String>)
