/*
 * Checks that a note opened during an incoming call starts with the caller's line: the intent
 * carries contact, call type and call id to the trampoline activity, the editor is built from the
 * intent the trampoline started, and the editor's view model is polled until its rich data holds
 * the caller's text.
 */
package com.nearme.note.activity.richedit

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.nearme.note.external.InCallUINoteManager
import com.nearme.note.runStartupInitializers
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 31: the phone app opens a new note during an incoming call; the editor starts it with who is calling. */
@RunWith(RobolectricTestRunner::class)
class InCallNoteTest {

    @Test
    fun callNoteStartsWithTheCaller() {
        useVendorBuildDisplay()
        runStartupInitializers()
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent("action.nearme.note.textnote").setClass(context, TransparentToOpenNoteViewRichEditActivity::class.java)
            .putExtra("phone_contacts", "Alice").putExtra("call_type", InCallUINoteManager.CallType.INCOMING_CALL).putExtra("call_id", "42")
        // Robolectric only records the trampoline's start request, so the editor must be built by
        // hand from nextStartedActivity.
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
        val editor = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup().get()
        // Keyed to the editor as owner, this returns the same model instance the editor itself
        // uses.
        val model = ViewModelProvider(editor)[NoteViewRichEditViewModel::class.java]
        // The check is polled rather than asserted once, since the line may not be in the note
        // when setup returns.
        waitUntil("the caller's line in the new note") {
            model.mRichData?.items?.any { it.text?.toString() == "Incoming call from Alice" } == true
        }
    }
}
