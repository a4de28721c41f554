package com.nearme.note.speech.notification

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 18: the speech recorder binds its foreground service; the notification's buttons reach the recorder. */
@RunWith(RobolectricTestRunner::class)
class NotificationForegroundServiceTest {

    @Test
    fun recordingNotificationButtonsReachRecorder() {
        val intent = Intent(NotificationForegroundService.MAIN_ACTIVITY_ACTION)
        val controller = Robolectric.buildService(NotificationForegroundService::class.java, intent).create()
        val service = controller.get()
        val binder = service.onBind(intent) as NotificationForegroundService.AzureBinder
        val taps = mutableListOf<String>()
        binder.getService().clickListener = object : NotificationForegroundService.OnServiceClickListener {
            override fun onClickPause() { taps += "pause" }
            override fun onClickStart() { taps += "start" }
            override fun onClickStop() { taps += "stop" }
        }
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(2, notification.actions.size)
        notification.actions[0].actionIntent.send()
        notification.actions[1].actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("pause", "stop"), taps)
        controller.destroy()
    }
}
