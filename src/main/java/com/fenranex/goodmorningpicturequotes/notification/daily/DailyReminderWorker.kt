/*
 * Background work that picks one random stored picture, downloads its full image and posts it as a
 * big-picture notification. Tapping the notification opens MainActivity with the picture attached.
 * enqueue schedules a single run that waits for a network connection. doWork runs on the IO
 * dispatcher, calls getRandomPicture and then showNotification, which registers the channel just
 * before posting. Any exception is swallowed and the run still reports success, so WorkManager
 * never retries it.
 */
package com.fenranex.goodmorningpicturequotes.notification.daily

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.db.AppDatabase
import com.fenranex.goodmorningpicturequotes.db.dao.Picture
import com.fenranex.goodmorningpicturequotes.ui.main.MainActivity
import imageutil.downloadBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DailyReminderWorker(private val context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {


    companion object {
        /**
         * Built once on first use and shared by every request; a connection is required because
         * showNotification downloads the image.
         */
        private val constraints by lazy {
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        }

        fun enqueue(context: Context) {
            // Plain enqueue, not unique work, so each call adds another one-shot request instead
            // of replacing a pending one.
            val workRequest = OneTimeWorkRequest
                .Builder(DailyReminderWorker::class.java)
                .addTag(
                    "periodic-daily-image-of-the-day-once"
                )
                .setConstraints(constraints)
                .build()
            WorkManager
                .getInstance(context)
                .enqueue(workRequest)
        }
    }

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            try {
                val picture = getRandomPicture()
                showNotification(picture)
                return@withContext Result.success()

            } catch (e: Exception) {
                // Failures, such as an empty picture table or a thrown download error, are
                // reported as success rather than retry or failure.
                return@withContext Result.success()
            }
        }
    }

     private fun createNotificationChannel(context: Context) {
        // Channels exist only from API 26. Below that, the channel id given to the builder is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName: CharSequence =
                context.getString(R.string.best_image_of_the_day_title)
            val channelDescription: String =
                context.getString(R.string.get_notified_about_the_best_image_of_the_day)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // This id must match the one passed to NotificationCompat.Builder in showNotification,
            // or the post has no channel on API 26 and later.
            val channel = NotificationChannel("dailyImageOfTheDay", channelName, importance)
            channel.description = channelDescription
            // Register the channel with the system.
            val notificationManager: NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

     private suspend fun getRandomPicture(): Picture {
        val db = AppDatabase.instance
        val pictureDao = db.pictureDao
        val pictures = pictureDao.getAll()
        // random() throws NoSuchElementException when the table is empty; doWork catches it.
        return pictures.random()
    }

     private suspend fun showNotification(picture: Picture) {
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra(
            "intentType",
            "openPictureActivity"
        )
        intent.putExtra("picture", picture)
        // Builds a back stack from MainActivity's manifest parent chain, so leaving the opened
        // screen returns through those parents.
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntentWithParentStack(
            intent
        )
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and each post
        // overwrites its extras with the newest picture.
        val pendingIntent = stackBuilder.getPendingIntent(
            0,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(
            context,
            "dailyImageOfTheDay"
        )
        builder.setContentIntent(pendingIntent)
        builder.setContentTitle(
            context.getString(
                R.string.best_image_of_the_day_title
            )
        )
        builder.setContentText(
            context.getString(
                R.string.best_image_of_the_day_body
            )
        )
        // This blocking download runs on the IO dispatcher chosen in doWork. If it throws, nothing
        // is posted.
        val bitmap = picture.originalUrl.downloadBitmap()
        builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
        builder.setSmallIcon(R.mipmap.ic_notifications)
        // Priority, sound and vibration take effect only below API 26; on newer versions the
        // channel's IMPORTANCE_DEFAULT governs. The pattern is 0 ms delay, 100 ms on, 200 ms off,
        // 300 ms on.
        builder.priority = NotificationCompat.PRIORITY_HIGH
        builder.setCategory(NotificationCompat.CATEGORY_ALARM)
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
        builder.setVibrate(longArrayOf(0, 100, 200, 300))
        builder.setAutoCancel(true)

        // The channel must exist before notify, or API 26 and later drop the notification.
        createNotificationChannel(context)

        // using the same tag and Id causes the new notification to replace an existing one
        NotificationManagerCompat.from(context).notify(4000, builder.build())
    }
}
