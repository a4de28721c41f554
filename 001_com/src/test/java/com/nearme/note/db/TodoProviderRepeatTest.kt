package com.nearme.note.db

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.nearme.note.MyApplication
import com.nearme.note.util.AlarmUtils
import com.nearme.note.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.util.ReflectionHelpers
import kotlin.concurrent.thread

/** Job 4: a daily to-do whose first reminder has passed is stored with its next one, that reminder is armed, and when it fires the to-do is notified and moves on a day. */
@RunWith(RobolectricTestRunner::class)
class TodoProviderRepeatTest {

    @Test
    fun repeatTodoArmsItsNextReminder() {
        val context = RuntimeEnvironment.getApplication()
        waitUntil("the database upgrade") { MyApplication.getMyApplication().isDbUpgradeFinished() }
        ShadowAlarmManager.setCanScheduleExactAlarms(true) // the user allows exact alarms
        // Each test is a new process here, but AlarmUtils keeps the AlarmManager of the first one in a static.
        ReflectionHelpers.setStaticField(AlarmUtils::class.java, "sIsInitialized", false)
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val now = System.currentTimeMillis()
        val values = ContentValues().apply {
            put("content", "water the plants"); put("create_time", now); put("alarm_time", now - 3_600_000)
            put("from_package", "com.example.caller"); put("is_local", true); put("force_reminder", false)
            put("repeat_rule", "FREQ=DAILY;INTERVAL=1")
        }
        var result: Uri? = null
        thread { result = context.contentResolver.insert(NotesProvider.CONTENT_URI_REPEAT_TODO_NEW, values) }.join()
        assertNotNull(result!!.getQueryParameter("localId"))

        waitUntil("the to-do reminder armed") { alarms.peekNextScheduledAlarm() != null }
        val next = alarms.peekNextScheduledAlarm()!!
        assertEquals(now - 3_600_000 + 86_400_000, next.triggerAtTime)

        next.operation!!.send() // the alarm fires
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitUntil("the to-do notified") {
            notifications.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TITLE) == "water the plants" }
        }
        val localId = result!!.getQueryParameter("localId")!!
        waitUntil("the next day's reminder stored") {
            var stored: Long? = null
            thread { stored = AppDatabase.getInstance().toDoDao().getByLocalIdSync(localId)?.nextAlarmTime?.time }.join()
            stored == now - 3_600_000 + 2 * 86_400_000
        }
    }
}
