package com.nearme.note.paint

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.ixlalor.note.R
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.nearme.note.activity.richedit.TransparentToOpenNoteViewRichEditActivity
import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.runStartupInitializers
import com.nearme.note.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Job 10: a paint note opened through the note trampoline opens the hand-paint screen with its tool kit; when the screen stops, the new paint note is stored under the title it shows. */
@RunWith(RobolectricTestRunner::class)
class HandPaintNoteActivityTest {

    /** Opens a new paint note through the note trampoline, as the notes app's paint entry does. */
    private fun openPaintNote(): Pair<ActivityController<HandPaintNoteActivity>, HandPaintNoteFragment> {
        runStartupInitializers()
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent("action.nearme.note.textnote").setClass(context, TransparentToOpenNoteViewRichEditActivity::class.java)
            .putExtra(TransparentToOpenNoteViewRichEditActivity.EXTRA_NOTE_TYPE_KEY, TransparentToOpenNoteViewRichEditActivity.EXTRA_NOTE_TYPE_VALUE_PAINT_NOTE)
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
        val next = shadowOf(trampoline).nextStartedActivity
        assertEquals(HandPaintNoteActivity::class.java.name, next.component!!.className)
        val controller = Robolectric.buildActivity(HandPaintNoteActivity::class.java, next).setup()
        lateinit var fragment: HandPaintNoteFragment
        waitUntil("the paint note to be set up") {
            controller.get().supportFragmentManager.fragments.filterIsInstance<HandPaintNoteFragment>().firstOrNull()
                ?.takeIf { it.view != null && it.viewModel.isInit }?.also { fragment = it } != null
        }
        return controller to fragment
    }

    @Test
    fun newPaintNoteIsStoredWhenTheScreenStops() {
        val (controller, fragment) = openPaintNote()
        val title = fragment.toolbarManager!!.getTitle()
        controller.pause().stop()
        val noteId = fragment.viewModel.noteId
        waitUntil("the paint note's row") { runBlocking { PaintNoteRepository.queryBy(noteId) } != null }
        assertEquals(title, runBlocking { PaintNoteRepository.queryBy(noteId) }!!.paintNote.title)
    }

    /** On a device of the system the app is made for, the paint note is editable: its tool kit shows, and no "cannot be edited" tip. */
    @Test
    fun paintNoteOpensWithItsToolKit() {
        val (_, fragment) = openPaintNote()
        val windows = WindowManagerGlobal.getInstance()
        waitUntil("the tool kit") { windows.viewRootNames.mapNotNull { windows.getRootView(it) }.any { root -> root.shows { it is Toolkit } } }
        val notEditable = fragment.getString(R.string.hand_paint_note_not_support_edit)
        assertFalse(fragment.requireView().shows { it is TextView && it.text.toString() == notEditable })
    }

    private fun View.shows(found: (View) -> Boolean): Boolean =
        isShown && found(this) || this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(found) }
}
