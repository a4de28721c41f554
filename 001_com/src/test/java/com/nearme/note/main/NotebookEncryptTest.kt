/*
 * Two Robolectric tests drive MainActivity through private notebooks, each seeding the database on
 * a worker thread before the activity starts. The first puts a "diary" notebook with one note in
 * place. It then long-presses that notebook's row, taps encrypt and answers the settings page with
 * RESULT_OK. Next it polls the folders DAO until the row is stored encrypted, taps the locked row
 * and answers the password request. Last it checks that the notes list holds only that note. The
 * second stores "vault" already encrypted, makes it current, then pauses and stops the activity
 * until the shared view model's turnToAllNoteFolder flag turns true, and checks isEncryptedNote
 * clears on resume. Each step waits through waitUntil because the app reacts on posted work.
 */
package com.nearme.note.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.db.AppDatabase
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.runStartupInitializers
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.nearme.note.activity.richlist.RichNoteListAdapter
import com.nearme.note.model.RichNoteRepository
import com.oplus.note.notebook.internal.NotebookFragment
import com.oplus.note.notebook.internal.NotebookItem
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import kotlinx.coroutines.runBlocking
import com.oplus.note.repo.note.entity.FolderFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.concurrent.thread

/**
 * Job 6: in the notebook screen a long press selects a notebook and "Make private" asks for the privacy password;
 * with none set, the app starts the system page that sets one, and once it is set the notebook is stored encrypted. It stays
 * on the notebook screen, locked: a tap asks for the password, then the notes list opens it with its notes.
 * A minute in the background re-locks an open private notebook: on return the list has left it for all notes.
 */
@RunWith(RobolectricTestRunner::class)
class NotebookEncryptTest {

    @Test
    fun makePrivateAsksForAPasswordThenEncryptsTheNotebook() {
        useVendorBuildDisplay()
        runStartupInitializers()
        // The guid "diary" ties the note to this notebook and is the key that every later lookup
        // matches on, in the adapter rows and in the DAO.
        val diary = FolderFactory.createEmptyFolder("test").apply { guid = "diary"; name = "Diary" }
        val note = RichNoteWithAttachments(RichNote(text = "Dear diary", rawText = "Dear diary", folderGuid = "diary", updateTime = System.currentTimeMillis()), null)
        // Both inserts run on another thread, and join blocks until they finish, so the activity
        // loads with the notebook and its note already stored.
        thread { AppDatabase.getInstance().foldersDao().insert(diary); runBlocking { RichNoteRepository.insertBySuspend(note) } }.join()
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil("notes in the list") {
            (activity.findViewById<RecyclerView>(R.id.note_list)?.adapter?.itemCount ?: 0) > 2
        }
        activity.findViewById<View>(R.id.entrance)!!.performClick()
        var notebooks: NotebookFragment? = null
        waitUntil("the notebook screen") {
            // The safe cast gives null until the fragment is added, so the poll keeps trying
            // instead of throwing; it also waits until the adapter lists the diary row.
            notebooks = activity.supportFragmentManager.findFragmentByTag("NotebookFragment") as? NotebookFragment
            notebooks?.adapter?.items?.any { it.folder?.guid == "diary" } == true
        }
        val list = notebooks!!.recyclerView!!
        val index = notebooks!!.adapter!!.items.indexOfFirst { it.folder?.guid == "diary" }
        list.scrollToPosition(index)
        // Idling the main looper after the scroll lets the row lay out, so
        // findViewHolderForAdapterPosition below returns a holder instead of null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        list.findViewHolderForAdapterPosition(index)!!.itemView.performLongClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The long press above selects the notebook; the encrypt button acted on here is the one
        // the selection exposes.
        activity.findViewById<View>(R.id.notebook_navi_encrypt)!!.performClick()

        var started: Intent? = null
        waitUntil("the password page") {
            // Each poll takes the next recorded start-for-result; it stays null until the app
            // launches the password page.
            started = shadowOf(activity).nextStartedActivityForResult?.intent
            started != null
        }
        assertEquals("com.android.settings", started!!.component!!.packageName)
        assertTrue(started!!.component!!.className.endsWith(".ChooseGenericPrivacy"))
        // The default of 0 makes this assertion fail when the extra is missing.
        assertEquals(3, started!!.getIntExtra("choose_password_type", 0))

        // Returning RESULT_OK reports the password as set, which lets the app go on to encrypt the
        // notebook.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, Intent())
        var stored: com.oplus.note.repo.note.entity.Folder? = null
        waitUntil("the notebook stored encrypted") {
            // Each poll reads the folder on a fresh thread and joins it before checking, so stored
            // holds that read's result.
            thread { stored = AppDatabase.getInstance().foldersDao().findByGuid("diary") }.join()
            stored?.isEncrypted == true
        }

        // The notebook screen keeps it, locked; a tap asks for the password, then the list opens it with its note.
        var row: NotebookItem? = null
        waitUntil("the private notebook listed") {
            row = notebooks!!.adapter?.items?.firstOrNull { it.folder?.guid == "diary" }
            row?.encrypted == true
        }
        // The position is looked up again from the row found after encryption rather than reusing
        // the earlier index.
        val at = notebooks!!.adapter!!.items.indexOf(row)
        list.scrollToPosition(at)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        list.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        var asked: Intent? = null
        waitUntil("the password asked") {
            asked = shadowOf(activity).nextStartedActivityForResult?.intent
            asked != null
        }
        // RESULT_OK answers the password request as passed, so the notes list opens the notebook.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, Intent())
        waitUntil("the private notebook's note listed") {
            // Advancing the main looper 300 ms on each try lets the list's posted updates run
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            val notes = activity.findViewById<RecyclerView>(R.id.note_list)?.adapter as? RichNoteListAdapter
            // Items whose noteId is null or empty are dropped, so the list must hold exactly one
            // real note, the seeded one.
            activity.isEncryptedNote && notes?.noteItems?.mapNotNull { it.noteId?.ifEmpty { null } } == listOf(note.richNote.localId)
        }
    }

    @Test
    fun aMinuteInTheBackgroundLeavesThePrivateNotebook() {
        useVendorBuildDisplay()
        runStartupInitializers()
        // encrypted = 1 stores the notebook as private from the start, so no password flow is
        // needed.
        val vault = FolderFactory.createEmptyFolder("test").apply { guid = "vault"; name = "Vault"; encrypted = 1 }
        thread { AppDatabase.getInstance().foldersDao().insert(vault) }.join()
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val activity = controller.get()
        var list: NoteListFragment? = null
        waitUntil("the note list") {
            // Top-level fragments and their children are searched, since the notes list fragment
            // may sit one level down.
            list = activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
                .firstOrNull { it is NoteListFragment } as? NoteListFragment
            (activity.findViewById<RecyclerView>(R.id.note_list)?.adapter?.itemCount ?: 0) > 2 && list != null
        }
        list!!.notebookAgent.setCurrentFolder(vault) // the password was given
        waitUntil("the private notebook open") { activity.isEncryptedNote }

        controller.pause().stop() // the app goes to the background
        val shared = ViewModelProvider(activity)[ActivitySharedViewModel::class.java]
        // The 90 s timeout exceeds the minute the re-lock needs, giving its timer room to fire
        // while the activity is stopped.
        waitUntil("the re-lock after a minute", timeoutMs = 90_000) { shared.turnToAllNoteFolder.value == true }
        // The list only leaves the notebook after coming back to the foreground, which is checked
        // next.
        controller.start().resume() // and comes back
        waitUntil("the private notebook left") { !activity.isEncryptedNote }
    }
}
