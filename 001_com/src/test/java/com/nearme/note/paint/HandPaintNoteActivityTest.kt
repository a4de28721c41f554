package com.nearme.note.paint

import android.content.Intent
import com.nearme.note.activity.richedit.TransparentToOpenNoteViewRichEditActivity
import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.runStartupInitializers
import com.nearme.note.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 10: a paint note opened through the note trampoline opens the hand-paint screen; when the screen stops, the new paint note is stored under the title it shows. */
@RunWith(RobolectricTestRunner::class)
class HandPaintNoteActivityTest {

    @Test
    fun newPaintNoteIsStoredWhenTheScreenStops() {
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
        val title = fragment.toolbarManager!!.getTitle()
        controller.pause().stop()
        val noteId = fragment.viewModel.noteId
        waitUntil("the paint note's row") { runBlocking { PaintNoteRepository.queryBy(noteId) } != null }
        assertEquals(title, runBlocking { PaintNoteRepository.queryBy(noteId) }!!.paintNote.title)
    }
}
