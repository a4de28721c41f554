package com.nearme.note.db

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.Manifest
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton
import com.ixlalor.note.R
import com.nearme.note.MyApplication
import com.nearme.note.activity.list.TodoAdapter
import com.nearme.note.main.MainActivity
import com.nearme.note.main.MainFragment
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.view.TodoModalDialog
import com.nearme.note.util.AlarmUtils
import com.nearme.note.waitUntil
import com.oplus.note.utils.DateFormatUtils
import com.oplus.forcealertcomponent.ForceAlertHelper
import com.oplus.forcealertcomponent.ScreenTopWindow
import com.oplus.note.repo.todo.entity.ToDo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.time.Duration
import org.robolectric.util.ReflectionHelpers
import kotlin.concurrent.thread

/**
 * Job 4: from the launcher the to-do tab lists the to-dos added in its panel, refuses a blank one, moves a ticked one to
 * done and arms the reminder of another, which fires; a daily to-do whose first reminder has passed is stored with its
 * next one, that reminder is armed, and when it fires the to-do is notified and moves on a day; of two forced to-dos due
 * at one time, the one not shown over the screen is notified; a daily to-do dragged down into the done group leaves a
 * next one that still repeats.
 */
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

    @Test
    fun twoForcedTodosAtOneTimeBothRemind() {
        val context = RuntimeEnvironment.getApplication()
        waitUntil("the database upgrade") { MyApplication.getMyApplication().isDbUpgradeFinished() }
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        ReflectionHelpers.setStaticField(AlarmUtils::class.java, "sIsInitialized", false)
        ShadowSettings.setCanDrawOverlays(true) // the user lets forced reminders show over other apps
        ForceAlertHelper.sLastAlarmTime = 0 // process-wide, like the top window's own state
        ScreenTopWindow.isShowing = false
        ScreenTopWindow.instance = null
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val at = System.currentTimeMillis() + 5_400_000
        fun armed() = alarms.scheduledAlarms.firstOrNull { it.triggerAtTime == at && !shadowOf(it.operation).isCanceled }?.operation
        var before: PendingIntent? = null
        for (content in listOf("feed the cat", "take the pills")) { // two forced to-dos at one time
            val values = ContentValues().apply {
                put("content", content); put("create_time", at - 7_200_000); put("alarm_time", at)
                put("from_package", "com.example.caller"); put("is_local", true); put("force_reminder", true)
                put("repeat_rule", "FREQ=DAILY;INTERVAL=1")
            }
            thread { context.contentResolver.insert(NotesProvider.CONTENT_URI_REPEAT_TODO_NEW, values) }.join()
            // Each insert arms the reminder again, in place of the one before.
            waitUntil("the reminder armed") { armed().let { it != null && it !== before } }
            before = armed()
        }

        before!!.send() // it fires
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // One is shown over the screen, the other is notified.
        waitUntil("the other to-do notified") {
            notifications.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TITLE) in setOf("feed the cat", "take the pills") }
        }
    }

    @Test
    fun todoTabAddsListsAndFinishesTodos() {
        useVendorBuildDisplay()
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        ReflectionHelpers.setStaticField(AlarmUtils::class.java, "sIsInitialized", false)
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val tabs = activity.findViewById<COUINavigationView>(R.id.bottom_menu)!!
        assertEquals(listOf("Notes", "To-dos"), (0 until tabs.menu.size()).map { tabs.menu.getItem(it).title.toString() })
        tabs.findViewById<View>(R.id.to_do_list)!!.performClick()
        val main = activity.supportFragmentManager.findFragmentByTag("MainFragment") as MainFragment
        waitUntil("the to-do page") { main.todoFragment?.view != null }
        val fab = activity.findViewById<COUIFloatingButton>(R.id.fab_add_text_note)!!.mainFloatingButton
        fun panel(text: String): TodoModalDialog {
            tap(fab)
            waitUntil("the new to-do panel") { (ShadowDialog.getLatestDialog() as? TodoModalDialog)?.isShowing == true }
            return (ShadowDialog.getLatestDialog() as TodoModalDialog).apply { mBinding!!.alarmTextTime.setText(text) }
        }

        var todoPanel = panel("")
        assertFalse(todoPanel.findViewById<View>(R.id.save)!!.isEnabled) // nothing typed, nothing to save
        todoPanel.mBinding!!.alarmTextTime.setText("Pick up the parcel")
        tap(todoPanel.findViewById(R.id.save)!!)
        todoPanel = panel("Call mum")
        tap(todoPanel.mBinding!!.alarmButton) // the reminder panel: its time, repeat daily, save
        waitUntil("the reminder panel") { (activity.supportFragmentManager.findFragmentByTag("remind_tag") as? DialogFragment)?.dialog != null }
        val remind = (activity.supportFragmentManager.findFragmentByTag("remind_tag") as DialogFragment).dialog!!.window!!.decorView
        val shownTime = remind.findViewById<TextView>(R.id.tv_end_time)!!.text.toString() // the time the panel offers
        tap(remind.findViewById(R.id.layout_repeat)!!)
        val repeats = shadowOf(context).latestPopupWindow!!.contentView as ListView
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        repeats.performItemClick(repeats.adapter.getView(1, null, repeats), 1, 1)
        tap(remind.findViewById(R.id.save)!!)
        tap(todoPanel.findViewById(R.id.save)!!)
        panel("   ").findViewById<View>(R.id.save)!!.let { tap(it) } // a blank to-do is stored as nothing

        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        waitUntil("both to-dos stored") { stored().map { it.content }.containsAll(listOf("Pick up the parcel", "Call mum")) }
        assertTrue(stored().none { it.content.isBlank() })
        val call = stored().single { it.content == "Call mum" }
        assertEquals("FREQ=DAILY;INTERVAL=1;WKST=SU", call.repeatRule)
        assertEquals(shownTime, DateFormatUtils.formatTime(context, call.alarmTime.time, false)) // saved as shown
        waitUntil("its reminder armed") { alarms.scheduledAlarms.any { it.triggerAtTime == call.alarmTime.time } }
        val list = main.todoFragment!!.binding!!.todoList
        waitUntil("both listed") { row(list, "Pick up the parcel") != null && row(list, "Call mum") != null }
        tap((row(list, "Pick up the parcel") as TodoAdapter.TodoViewHolder).mBinding.checkbox) // ticked
        waitUntil("the ticked to-do done") { stored().single { it.content == "Pick up the parcel" }.finishTime != null }
        val doneHeader = context.getString(R.string.todo_completed_with_count, "#").substringBefore("#")
        waitUntil("the ticked to-do under the done group") {
            (position(list) { it.startsWith(doneHeader) } ?: Int.MAX_VALUE) < (position(list) { it == "Pick up the parcel" } ?: -1)
        }

        alarms.scheduledAlarms.first { it.triggerAtTime == call.alarmTime.time }.operation!!.send() // the reminder fires
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitUntil("the to-do notified") {
            notifications.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TITLE) == "Call mum" }
        }
    }

    @Test
    fun repeatTodoDraggedIntoDoneGoesOn() {
        useVendorBuildDisplay()
        val context = RuntimeEnvironment.getApplication()
        waitUntil("the database upgrade") { MyApplication.getMyApplication().isDbUpgradeFinished() }
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        ReflectionHelpers.setStaticField(AlarmUtils::class.java, "sIsInitialized", false)
        val now = System.currentTimeMillis()
        var result: Uri? = null
        // One to-do to tick, and a daily one whose reminder has passed, made in 2020, before those other cases add, so it
        // lists last of the open ones.
        for ((content, made) in listOf("Post the letter" to now, "Feed the fish" to 1_600_000_000_000L)) {
            val values = ContentValues().apply {
                put("content", content); put("create_time", made); put("alarm_time", now - 3_600_000)
                put("from_package", "com.example.caller"); put("is_local", true); put("force_reminder", false)
                if (content == "Feed the fish") put("repeat_rule", "FREQ=DAILY;INTERVAL=1")
            }
            thread { result = context.contentResolver.insert(NotesProvider.CONTENT_URI_REPEAT_TODO_NEW, values) }.join()
        }
        val localId = result!!.getQueryParameter("localId")!!
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        activity.findViewById<View>(R.id.to_do_list)!!.performClick()
        val main = activity.supportFragmentManager.findFragmentByTag("MainFragment") as MainFragment
        waitUntil("the to-do page") { main.todoFragment?.binding?.todoList != null }
        val list = main.todoFragment!!.binding!!.todoList
        waitUntil("both listed") { row(list, "Post the letter") != null && row(list, "Feed the fish") != null }
        tap((row(list, "Post the letter") as TodoAdapter.TodoViewHolder).mBinding.checkbox) // ticked
        val doneHeader = context.getString(R.string.todo_completed_with_count, "#").substringBefore("#")
        waitUntil("the ticked to-do under the done group") {
            (position(list) { it.startsWith(doneHeader) } ?: Int.MAX_VALUE) < (position(list) { it == "Post the letter" } ?: -1)
        }

        // The user long-presses the daily to-do and drags it down across the done group's header.
        val from = position(list) { it == "Feed the fish" }!!
        assertEquals(from + 1, position(list) { it.startsWith(doneHeader) })
        (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(from, 0) // it and the header on screen
        shadowOf(Looper.getMainLooper()).idle()
        val item = list.findViewHolderForAdapterPosition(from)!!.itemView
        val header = list.findViewHolderForAdapterPosition(from + 1)!!.itemView
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, dy: Float) = list.dispatchTouchEvent(
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, item.left + item.width / 2f, item.top + item.height / 2f + dy, 0))
        touch(MotionEvent.ACTION_DOWN, 0f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // held: the drag starts
        // Down past the header's bottom and let go, the looper not idled meanwhile: the drag's edge scroll would run on.
        val end = header.bottom - item.bottom + item.height / 2f
        for (step in 1..5) touch(MotionEvent.ACTION_MOVE, end * step / 5)
        touch(MotionEvent.ACTION_UP, end)
        waitUntil("the next one stored") { stored().any { it.parentId == localId } }
        assertEquals("FREQ=DAILY;INTERVAL=1", stored().single { it.parentId == localId }.repeatRule) // the series goes on
    }

    /** A user's tap, a second after the last one: the app drops taps that come quicker. */
    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(view.performClick())
    }

    private fun stored() = mutableListOf<ToDo>().also {
        thread { it += AppDatabase.getInstance().toDoDao().findAllNoDeleteTodo() }.join()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The position of the list's first row that shows a text that [shows], scrolled to. */
    private fun position(list: RecyclerView, shows: (String) -> Boolean) = (0 until (list.adapter?.itemCount ?: 0)).firstOrNull { i ->
        list.scrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(i)?.let { row -> texts(row.itemView).any(shows) } == true
    }

    private fun row(list: RecyclerView, text: String) = position(list) { it == text }?.let { list.findViewHolderForAdapterPosition(it) }
}
