/*
 * Handles Firebase messaging. A new token is stored on Installation and a save is queued. A
 * message whose data type is imageOfTheDay enqueues the daily reminder work, and every other
 * message is ignored.
 */
package com.fenranex.goodmorningpicturequotes.base.firebase

import app.prefs.installation.Installation
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.fenranex.goodmorningpicturequotes.notification.daily.DailyReminderWorker

class MessagingService: FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Installation.instance.setDeviceToken(token)
        Installation.instance.saveEventually()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // The type is null when the key is absent, so such messages fail the check.
        val type = message.data["type"]
        if (type == "imageOfTheDay") {
            DailyReminderWorker.enqueue(applicationContext)
        }
    }
}
