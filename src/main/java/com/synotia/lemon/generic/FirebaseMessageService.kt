/*
 * Handles Firebase push traffic: a new token goes to the push manager on an IO coroutine, and the
 * data payload of each incoming message becomes a local notification. Messages without a title or
 * body are dropped. When v and t are both present, tapping the notification opens LemonActivity
 * with them as extras.
 */
package com.synotia.lemon.generic

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.push.PushManager
import com.synotia.lemon.util.isAnyNull
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import timber.log.Timber

class FirebaseMessageService : FirebaseMessagingService() {

    companion object {
        /**
         * Not used
         */
        @Deprecated("Not used.")
        private const val notificationDataTitleKey = "title"

        /**
         * Not used
         * */
        @Deprecated("Not used.")
        private const val notificationDataBodyKey = "body"
    }

    private val pushManager: PushManager by inject()

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Timber.d("onNewToken called")

        // GlobalScope is tied to no lifecycle, so the token update keeps running after this
        // callback returns.
        GlobalScope.launch(Dispatchers.IO) {
            pushManager.updatePushToken(token)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        showNotification(remoteMessage)
    }

    private fun showNotification(message: RemoteMessage) {
        val title = message.data["title"]
        val body = message.data["body"]

        val v = message.data["v"]
        val t = message.data["t"]

        if (isAnyNull(title, body)) return

        // If t or v is missing, an empty Intent is wrapped instead, with no target activity set.
        val intent = if (isAnyNull(t, v)) {
            Intent()
        } else {
            Intent(this, LemonActivity::class.java).apply {
                // NEW_TASK lets a service context start the activity, and CLEAR_TOP closes the
                // activities above an existing LemonActivity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("v", v)
                putExtra("t", t)
            }
        }

        // A random request code keeps each pending intent distinct, so FLAG_UPDATE_CURRENT does
        // not overwrite another notification's extras.
        val pendingIntent = PendingIntent.getActivity(this, randomInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val channelId = "notifications"
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        NotificationManagerCompat.from(this).notify(randomInt(), notificationBuilder.build())
    }

    private fun randomInt() = Math.abs(Random().nextInt()).let { if (it == 0) 1 else it }

}
