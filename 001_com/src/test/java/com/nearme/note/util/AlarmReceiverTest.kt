package com.nearme.note.util

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.db.NotesProvider
import com.nearme.note.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.concurrent.thread
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.util.ReflectionHelpers

/** Job 5: after a reboot, AlarmReceiver arms the reminder of a note that has one in the future at its time, and when it fires the note is notified; a tap on the notification opens the note. */
@RunWith(RobolectricTestRunner::class)
class AlarmReceiverTest {

    @Test
    fun bootArmsTheNoteReminder() {
        val context = RuntimeEnvironment.getApplication()
        waitUntil("the database upgrade") { MyApplication.getMyApplication().isDbUpgradeFinished() }
        val alarmTime = System.currentTimeMillis() + 3_600_000
        val values = ContentValues().apply {
            put("title", "Dentist"); put("content", "at ten")
            put("alarm_time", alarmTime)
        }
        thread { context.contentResolver.insert(NotesProvider.CONTENT_URI_TEXT_NOTES_NEW, values) }.join()
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        alarms.scheduledAlarms.clear()
        ShadowAlarmManager.setCanScheduleExactAlarms(true) // the user allows exact alarms
        // Each test is a new process here, but AlarmUtils keeps the AlarmManager of the first one in a static.
        ReflectionHelpers.setStaticField(AlarmUtils::class.java, "sIsInitialized", false)

        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.packageName))
        waitUntil("an armed reminder") { alarms.scheduledAlarms.isNotEmpty() }
        val stored = OplusDateUtils.calendarSwitchByMinuteAddOneMinute(alarmTime) // the provider keeps whole minutes
        val armed = alarms.scheduledAlarms.single { it.triggerAtTime == stored }

        armed.operation!!.send() // the alarm fires
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitUntil("the note notified") {
            notifications.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TITLE) == "Dentist" }
        }

        // A tap on the notification opens the note in the editor.
        val tap = notifications.allNotifications.first { it.extras.getCharSequence(Notification.EXTRA_TITLE) == "Dentist" }.contentIntent
        val open = shadowOf(tap).savedIntent
        val editor = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, open).setup().get()
        waitUntil("the editor's fragment") { editor.supportFragmentManager.fragments.any { it is WVNoteViewEditFragment } }
        val fragment = editor.supportFragmentManager.fragments.first { it is WVNoteViewEditFragment } as WVNoteViewEditFragment
        assertEquals(stored, fragment.mViewModel.mRichData!!.metadata.alarmTime)
    }
}
