package com.nearme.note.main

import android.os.Build
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

/** Job 2: the first start fills the notes tab with the preset notes, listed under their sections. */
@RunWith(RobolectricTestRunner::class)
class NoteListTest {

    @Test
    fun notesTabListsThePresetNotes() {
        // The host stands for a device whose Build.DISPLAY has the vendor's form that WebViewProxyCacheImpl parses.
        ReflectionHelpers.setStaticField(Build::class.java, "DISPLAY", "ROM15.0.0")
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil("notes in the list") {
            (activity.findViewById<RecyclerView>(R.id.note_list)?.adapter?.itemCount ?: 0) > 2
        }
    }
}
