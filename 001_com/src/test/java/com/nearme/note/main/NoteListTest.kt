package com.nearme.note.main

import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 2: the first start fills the notes tab with the preset notes, listed under their sections. */
@RunWith(RobolectricTestRunner::class)
class NoteListTest {

    @Test
    fun notesTabListsThePresetNotes() {
        useVendorBuildDisplay()
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil("notes in the list") {
            (activity.findViewById<RecyclerView>(R.id.note_list)?.adapter?.itemCount ?: 0) > 2
        }
    }
}
