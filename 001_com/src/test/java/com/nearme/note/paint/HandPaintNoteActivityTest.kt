package com.nearme.note.paint

import android.content.Intent
import com.nearme.note.activity.richedit.TransparentToOpenNoteViewRichEditActivity
import com.nearme.note.runStartupInitializers
import com.nearme.note.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 10: a paint note opened through the note trampoline opens the hand-paint screen with its paint fragment. */
@RunWith(RobolectricTestRunner::class)
class HandPaintNoteActivityTest {

    @Test
    fun paintNoteOpensThePaintScreen() {
        runStartupInitializers()
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent("action.nearme.note.textnote").setClass(context, TransparentToOpenNoteViewRichEditActivity::class.java)
            .putExtra(TransparentToOpenNoteViewRichEditActivity.EXTRA_NOTE_TYPE_KEY, TransparentToOpenNoteViewRichEditActivity.EXTRA_NOTE_TYPE_VALUE_PAINT_NOTE)
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
        val next = shadowOf(trampoline).nextStartedActivity
        assertEquals(HandPaintNoteActivity::class.java.name, next.component!!.className)
        val paint = Robolectric.buildActivity(HandPaintNoteActivity::class.java, next).setup().get()
        waitUntil("the paint fragment's view") {
            paint.supportFragmentManager.fragments.any { it is HandPaintNoteFragment && it.view != null }
        }
    }
}
