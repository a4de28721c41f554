package com.nearme.note.db

import android.content.ContentValues
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

/** Job 25: another app adds a to-do through the notes provider; it is stored, and an incomplete request is refused. */
@RunWith(RobolectricTestRunner::class)
class NotesProviderTodoTest {

    @Test
    fun otherAppInsertsTodo() {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val uri = Uri.parse("content://${NotesProvider.AUTHORITY}/todo")
        val values = ContentValues().apply {
            put(NotesProviderPresenter.KEY_CONTENT, "Call the plumber")
            put(NotesProviderPresenter.KEY_CREATE_TIME, 1_700_000_000_000L)
        }
        // A provider call from another app runs on a binder thread.
        val io = Executors.newSingleThreadExecutor()
        val refused = io.submit<Uri?> { resolver.insert(uri, values) }.get()!!
        assertEquals(null, refused.getQueryParameter(NotesProviderPresenter.INSERT_RESULT_KEY_LOCAL_ID))
        values.put(NotesProviderPresenter.KEY_PACKAGE_NAME, "com.example.caller")
        val content = io.submit<String?> {
            val localId = resolver.insert(uri, values)!!.getQueryParameter(NotesProviderPresenter.INSERT_RESULT_KEY_LOCAL_ID)
            AppDatabase.getInstance().toDoDao().getByLocalIdSync(localId!!)?.content
        }.get()
        assertEquals("Call the plumber", content)
    }
}
