package com.nearme.note.appwidget.todowidget

import android.content.Intent
import com.nearme.note.db.AppDatabase
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.waitUntil
import com.oplus.note.repo.todo.entity.ToDo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID
import java.util.concurrent.Executors

/** Job 23: ticking a to-do's check box on the home-screen widget marks it done in the app's database. */
@RunWith(RobolectricTestRunner::class)
class ToDoWidgetProviderTest {

    @Test
    fun widgetCheckBoxFinishesTodo() {
        val context = RuntimeEnvironment.getApplication()
        PrivacyPolicyHelper.setUserAgreeStatusExport(context)
        val todo = ToDo().apply { setLocalId(UUID.randomUUID()); setContent("Buy milk") }
        val io = Executors.newSingleThreadExecutor()
        io.submit { AppDatabase.getInstance().toDoDao().insert(todo) }.get()
        context.sendBroadcast(Intent(ToDoWidgetProvider.ACTION_CLICK_TODO_LIST)
            .setPackage(context.packageName).putExtra("todo", todo))
        waitUntil("the to-do finished", timeoutMs = 5_000) {
            io.submit<Any?> { AppDatabase.getInstance().toDoDao().getByLocalIdSync(todo.localId)?.finishTime }.get() != null
        }
    }
}
