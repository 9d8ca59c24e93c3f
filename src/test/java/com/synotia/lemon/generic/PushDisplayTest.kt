/*
 * Feeds FirebaseMessageService remote messages directly and inspects what the notification
 * manager's shadow holds. A message without a title must post nothing. A message with a title and
 * body must post one notification whose tap intent opens LemonActivity and carries the t and v
 * data.
 */
package com.synotia.lemon.generic

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.synotia.lemon.AppTest
import com.synotia.lemon.LemonActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PushDisplayTest : AppTest() {

    @Test
    fun aPushWithTitleAndBodyIsShownAndOpensItsTargetAnotherIsNot() {
        val service = Robolectric.buildService(FirebaseMessageService::class.java).get()
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        // A body without a title posts no notification.
        service.onMessageReceived(RemoteMessage.Builder("app").addData("body", "no title").build())
        assertEquals(0, notifications.allNotifications.size)

        // The t and v data keys must reach the notification's target intent unchanged.
        service.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf("title" to "New seminar", "body" to "Book now", "t" to "6", "v" to "1")).build())
        val shown = notifications.allNotifications.single()
        assertEquals("New seminar", shadowOf(shown).contentTitle)
        assertEquals("Book now", shadowOf(shown).contentText)
        // savedIntent is the intent inside the notification's PendingIntent, i.e. what tapping the
        // notification would start.
        val target = shadowOf(shown.contentIntent).savedIntent
        assertEquals(LemonActivity::class.java.name, target.component!!.className)
        assertEquals("6" to "1", target.getStringExtra("t") to target.getStringExtra("v"))
    }
}
