package com.nearme.note.appwidget.todowidget

import android.content.Intent
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.TextView
import com.ixlalor.note.R
import com.nearme.note.db.AppDatabase
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.waitUntil
import com.oplus.note.repo.todo.entity.ToDo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors

/** Job 23: the home-screen widget's list shows a to-do, and ticking its check box marks it done in the app's database. */
@RunWith(RobolectricTestRunner::class)
class ToDoWidgetProviderTest {

    @Test
    fun widgetCheckBoxFinishesTodo() {
        val context = RuntimeEnvironment.getApplication()
        PrivacyPolicyHelper.setUserAgreeStatusExport(context)
        val todo = ToDo().apply { setLocalId(UUID.randomUUID()); setContent("Buy milk"); setCreateTime(Date()) }
        val io = Executors.newSingleThreadExecutor()
        io.submit { AppDatabase.getInstance().toDoDao().insert(todo) }.get()
        // The launcher asks the widget's list service for its rows.
        val rows = Robolectric.buildService(TodoWidgetRemoteViewService::class.java).create().get().onGetViewFactory(Intent())
        val row = io.submit<RemoteViews?> { rows.onCreate(); rows.onDataSetChanged(); rows.getViewAt(0) }.get()!!
        val shown = row.apply(context, FrameLayout(context)).findViewById<TextView>(R.id.todo_widget_content_text_view)
        assertEquals("Buy milk", shown!!.text.toString())
        context.sendBroadcast(Intent(ToDoWidgetProvider.ACTION_CLICK_TODO_LIST)
            .setPackage(context.packageName).putExtra("todo", todo))
        waitUntil("the to-do finished", timeoutMs = 5_000) {
            io.submit<Any?> { AppDatabase.getInstance().toDoDao().getByLocalIdSync(todo.localId)?.finishTime }.get() != null
        }
    }
}
