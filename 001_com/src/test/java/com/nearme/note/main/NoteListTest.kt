package com.nearme.note.main

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.edittext.COUIInputView
import com.nearme.note.db.AppDatabase
import com.nearme.note.runStartupInitializers
import com.oplus.note.notebook.internal.NotebookFragment
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlin.concurrent.thread
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.RichNoteListAdapter
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 2: the first start fills the notes tab with the preset notes, listed under their sections; a tap opens one. */
@RunWith(RobolectricTestRunner::class)
class NoteListTest {

    private fun startNotesList(): MainActivity {
        useVendorBuildDisplay()
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil("notes in the list") {
            (activity.findViewById<RecyclerView>(R.id.note_list)?.adapter?.itemCount ?: 0) > 2
        }
        return activity
    }

    @Test
    fun tapOnListedNoteOpensItInTheEditor() {
        val activity = startNotesList()
        val list = activity.findViewById<RecyclerView>(R.id.note_list)!!
        var row: NoteViewHolder? = null
        // A paint note that an earlier test left opens in the paint screen: the tap is on a text note's row, scrolled to.
        waitUntil("a note row on screen") {
            val items = (list.adapter as RichNoteListAdapter).adapterNoteItems
            row = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
                .filterIsInstance<NoteViewHolder>().firstOrNull { !it.mGuid.isNullOrEmpty() && items.getOrNull(it.bindingAdapterPosition)?.noteType == RichNoteItem.NoteType.TEXT }
            row != null || false.also { list.scrollBy(0, list.height / 2) }
        }
        row!!.mRoot.performClick()
        waitUntil("the editor started") { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NoteViewRichEditActivity::class.java.name, started.component?.className)
        assertEquals(row!!.mGuid, started.getStringExtra(NoteViewRichEditActivity.EXTRA_NOTE_GUID))
    }

    @Test
    fun renamingANotebookStoresTheNewName() {
        runStartupInitializers()
        val diary = FolderFactory.createEmptyFolder("test").apply { guid = "diary"; name = "Diary" }
        thread { AppDatabase.getInstance().foldersDao().insert(diary) }.join()
        val activity = startNotesList()
        activity.findViewById<View>(R.id.entrance)!!.performClick()
        var notebooks: NotebookFragment? = null
        waitUntil("the notebook screen") {
            notebooks = activity.supportFragmentManager.findFragmentByTag("NotebookFragment") as? NotebookFragment
            notebooks?.adapter?.items?.any { it.folder?.guid == "diary" } == true
        }
        val list = notebooks!!.recyclerView!!
        val index = notebooks!!.adapter!!.items.indexOfFirst { it.folder?.guid == "diary" }
        list.scrollToPosition(index)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        list.findViewHolderForAdapterPosition(index)!!.itemView.performLongClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        activity.findViewById<View>(R.id.notebook_navi_edit)!!.performClick()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val field = dialog.findViewById<COUIInputView>(R.id.notebook_edit_name)!!.editText
        assertEquals("Diary", field.text.toString())
        field.setText("Journal")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var stored: Folder? = null
        waitUntil("the notebook stored under its new name") {
            thread { stored = AppDatabase.getInstance().foldersDao().findByGuid("diary") }.join()
            stored?.name == "Journal"
        }
    }
}
