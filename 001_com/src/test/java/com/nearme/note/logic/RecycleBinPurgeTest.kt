/*
 * Drives the recycle bin end to end under Robolectric. Two notes are inserted through the content
 * provider and marked recycled, one 31 days back and one 1 day back. The trampoline activity is
 * then launched with a recycle-bin folder extra, and MainActivity is built from the intent it
 * started. The test waits until the older note can no longer be found, long-presses the newer
 * note's row, taps recover and confirms the dialog. It then checks that the note's recycle time is
 * back to 0 and its folder guid is unchanged. Every repository call runs on a separate thread that
 * is joined at once, so each result is in hand before the next step.
 */
package com.nearme.note.logic

import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.richedit.TransparentActivity
import com.nearme.note.activity.richlist.RichNoteListAdapter
import com.nearme.note.MyApplication
import com.nearme.note.db.NotesProvider
import com.nearme.note.main.MainActivity
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.runStartupInitializers
import com.nearme.note.useVendorBuildDisplay
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.nearme.note.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * Job 7: opening the recycle bin from another app (TransparentActivity) purges the notes deleted more than 30 days
 * ago and lists the newer ones; a long-pressed note is restored to its notebook by the edit menu's "recover".
 */
@RunWith(RobolectricTestRunner::class)
class RecycleBinPurgeTest {

    @Test
    fun notesListPurgesExpiredRecycledNotesAndRecycleBinRestoresTheOthers() {
        useVendorBuildDisplay()
        runStartupInitializers()
        val context = RuntimeEnvironment.getApplication()
        // The rows below are only inserted once the application reports that the database upgrade
        // has finished, so they don't go into a database that is still being changed.
        waitUntil("the database upgrade") { MyApplication.getMyApplication().isDbUpgradeFinished() }
        // Both recycle times are measured from this one instant. The old note gets now − 31 ×
        // 86,400,000 = now − 2,678,400,000 ms, and the recent one gets now − 86,400,000 ms.
        val now = System.currentTimeMillis()
        // These ids are written inside the worker thread and read only after join() returns, which
        // makes the written values visible here.
        var old = ""
        var recent = ""
        thread {
            fun recycledNote(title: String, daysAgo: Long): String {
                val values = ContentValues().apply { put("title", title); put("content", title) }
                // The provider returns the new row's uri, whose last path segment serves as the
                // note id. Either !! fails the test if the insert gives no uri.
                val id = context.contentResolver.insert(NotesProvider.CONTENT_URI_TEXT_NOTES_NEW, values)!!.lastPathSegment!!
                RichNoteRepository.recycled(mutableSetOf(id), now - TimeUnit.DAYS.toMillis(daysAgo))
                return id
            }
            old = recycledNote("deleted long ago", 31)
            recent = recycledNote("deleted yesterday", 1)
        }.join()

        // Another app opens the recycle bin as it does: TransparentActivity's OPEN_COLLECTION_NOTE starts the notes list.
        val request = Intent(TransparentActivity.OPEN_COLLECTION_NOTE).putExtra(TransparentActivity.KEY_NOTE_FOLDER, "recycle_bin")
        // setup() takes the trampoline through create, start and resume, so it handles the
        // request. The list itself is only shown by the MainActivity built from the intent the
        // trampoline starts.
        val trampoline = Robolectric.buildActivity(TransparentActivity::class.java, request).setup().get()
        waitUntil("the notes list started") { shadowOf(trampoline).peekNextStartedActivity() != null }
        // nextStartedActivity takes the intent that peekNextStartedActivity only looked at.
        val activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup().get()
        waitUntil("the expired note purged") {
            var gone = false
            // Each poll reads the repository afresh on its own thread. A null result means the
            // expired note has been purged.
            thread { gone = RichNoteRepository.findById(old) == null }.join()
            gone
        }
        var kept: RichNoteWithAttachments? = null
        thread { kept = RichNoteRepository.findById(recent) }.join()
        assertNotNull(kept)
        // The folder is recorded before the restore so that the final assertion can show recovery
        // returns the note to the same notebook.
        val notebook = kept!!.richNote.folderGuid

        var row: NoteViewHolder? = null
        waitUntil("the recycled note listed") {
            // The list may not be inflated yet; returning false keeps the wait going.
            val list = activity.findViewById<RecyclerView>(R.id.note_list) ?: return@waitUntil false
            // Only attached children are searched, that is, the rows currently laid out.
            row = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
                .filterIsInstance<NoteViewHolder>().firstOrNull { it.mGuid == recent }
            row != null
        }
        row!!.mRoot.performLongClick()
        // Both the adapter's selection and the enabled recover item are awaited, so the click
        // below lands on a menu that reflects the selection.
        waitUntil("the note selected") {
            val list = activity.findViewById<RecyclerView>(R.id.note_list)!!
            (list.adapter as RichNoteListAdapter).selectedNotes.containsKey(recent) &&
                activity.findViewById<View>(R.id.delete_note_recover)?.isEnabled == true
        }
        activity.findViewById<View>(R.id.delete_note_recover)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the note restored") {
            // The value starts at -1, so the check fails unless the read sets it, and only 0
            // counts as restored.
            var recycleTime = -1L
            thread { recycleTime = RichNoteRepository.findById(recent)!!.richNote.recycleTime }.join()
            recycleTime == 0L
        }
        var folder: String? = null
        thread { folder = RichNoteRepository.findById(recent)!!.richNote.folderGuid }.join()
        assertEquals(notebook, folder)
    }
}
