package com.nearme.note.main

import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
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
        waitUntil("a note row on screen") {
            row = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
                .filterIsInstance<NoteViewHolder>().firstOrNull { !it.mGuid.isNullOrEmpty() }
            row != null
        }
        row!!.mRoot.performClick()
        waitUntil("the editor started") { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NoteViewRichEditActivity::class.java.name, started.component?.className)
        assertEquals(row!!.mGuid, started.getStringExtra(NoteViewRichEditActivity.EXTRA_NOTE_GUID))
    }
}
