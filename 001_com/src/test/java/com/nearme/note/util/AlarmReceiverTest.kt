package com.nearme.note.util

import android.app.AlarmManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import com.nearme.note.MyApplication
import com.nearme.note.db.NotesProvider
import com.nearme.note.waitUntil
import org.junit.Test
import kotlin.concurrent.thread
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.util.ReflectionHelpers

/** Job 5: after a reboot, AlarmReceiver arms the reminder of a note that has one in the future. */
@RunWith(RobolectricTestRunner::class)
class AlarmReceiverTest {

    @Test
    fun bootArmsTheNoteReminder() {
        val context = RuntimeEnvironment.getApplication()
        waitUntil("the database upgrade") { MyApplication.getMyApplication().isDbUpgradeFinished() }
        val values = ContentValues().apply {
            put("title", "Dentist"); put("content", "at ten")
            put("alarm_time", System.currentTimeMillis() + 3_600_000)
        }
        thread { context.contentResolver.insert(NotesProvider.CONTENT_URI_TEXT_NOTES_NEW, values) }.join()
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        alarms.scheduledAlarms.clear()
        ShadowAlarmManager.setCanScheduleExactAlarms(true) // the user allows exact alarms
        // Each test is a new process here, but AlarmUtils keeps the AlarmManager of the first one in a static.
        ReflectionHelpers.setStaticField(AlarmUtils::class.java, "sIsInitialized", false)

        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.packageName))
        waitUntil("an armed reminder") { alarms.scheduledAlarms.isNotEmpty() }
    }
}
