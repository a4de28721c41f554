package com.nearme.note.db

import android.content.AttributionSource
import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import android.os.Process
import com.nearme.note.model.RichNoteRepository
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList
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

    /** Job 25, the launcher's note list call: a note holding a picture is listed as an image note (type 3). */
    @Test
    fun listCallTypesAPictureNoteAsAnImage() {
        val provider = Robolectric.setupContentProvider(NotesProvider::class.java, NotesProvider.AUTHORITY)
        // The launcher's call comes in through the provider's binder side, which names the calling package.
        val launcher = AttributionSource.Builder(Process.myUid()).setPackageName("com.oppo.launcher").build()
        val note = RichNote(text = "", rawText = "", folderGuid = FolderInfo.FOLDER_GUID_NO_GUID)
        val picture = Attachment(richNoteId = note.localId, type = Attachment.TYPE_PICTURE)
        val io = Executors.newSingleThreadExecutor()
        io.submit { runBlocking { RichNoteRepository.insertBySuspend(RichNoteWithAttachments(note, listOf(picture))) } }.get()
        val extras = Bundle().apply { putInt("list_call_page", 1); putInt("list_call_count", 1000) }
        val result = io.submit<Bundle?> { provider.iContentProvider.call(launcher, NotesProvider.AUTHORITY, "list_call_desc", null, extras) }.get()!!
        val listed = JSONArray(result.getString("list_call_result"))
        val item = (0 until listed.length()).map { listed.getJSONObject(it) }.first { it.getString("guid") == note.localId }
        assertEquals(3, item.getInt("type"))
    }

    /** Job 25, the to-do card's tick: an item id that is no to-do's completes nothing and leaves the app running. */
    @Test
    fun cardTickOfAnItemThatIsNoTodoDoesNotCrash() {
        // Exceptions that the app's coroutines throw reach this handler instead of the test.
        val crashes = CopyOnWriteArrayList<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            val provider = Robolectric.setupContentProvider(NotesProvider::class.java, NotesProvider.AUTHORITY)
            val card = AttributionSource.Builder(Process.myUid()).setPackageName("com.oplus.assistantscreen").build()
            val extras = Bundle().apply {
                putString("isChecked", "true"); putString("localIdAndWidgetCode", "7,card_1"); putString("viewId", "check_1")
            }
            Executors.newSingleThreadExecutor().submit { provider.iContentProvider.call(card, NotesProvider.AUTHORITY, "todoRadioButtonClick", null, extras) }.get()
            Thread.sleep(1_500) // the tick is acted on 300 ms after the call
            assertEquals(emptyList<Throwable>(), crashes.toList())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }
}
