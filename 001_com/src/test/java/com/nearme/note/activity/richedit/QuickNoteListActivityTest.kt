package com.nearme.note.activity.richedit

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.runStartupInitializers
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.oplus.note.repo.note.entity.RichNote
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.Executors

/**
 * Job 19: the quick-note list in the small window lists the notebook's notes; text selected in another app and sent
 * to the notes app (PROCESS_TEXT) opens a new quick note that holds it.
 */
@RunWith(RobolectricTestRunner::class)
class QuickNoteListActivityTest {

    @Test
    fun quickListShowsNotebookNotesAndSelectedTextOpensQuickNote() {
        val guid = "00000000_0000_0000_0000_000000000000"
        val note = RichNote(text = "Quick thought", rawText = "Quick thought", folderGuid = guid)
        Executors.newSingleThreadExecutor().submit { RichNoteRepository.insert(note) }.get()
        val intent = QuickNoteListActivity.createIntent(RuntimeEnvironment.getApplication(), "All notes", guid)
        val activity = Robolectric.buildActivity(QuickNoteListActivity::class.java, intent).setup().get()
        val list = activity.supportFragmentManager.findFragmentByTag("QuickNoteListFragment") as QuickNoteListFragment
        // The list model debounces its reloads and spaces its refreshes on the main looper's clock.
        waitUntil("the notebook's note in the list") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            list.adapter.noteItems.any { it.data?.richNote?.localId == note.localId }
        }
        useVendorBuildDisplay()
        runStartupInitializers()
        val selection = Intent(Intent.ACTION_PROCESS_TEXT).setClass(RuntimeEnvironment.getApplication(), TransparentActivity::class.java)
            .setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, "Call the plumber")
        val trampoline = Robolectric.buildActivity(TransparentActivity::class.java, selection).setup().get()
        val editor = Robolectric.buildActivity(QuickNoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup().get()
        val model = ViewModelProvider(editor)[NoteViewRichEditViewModel::class.java]
        waitUntil("the selected text in the new quick note") {
            model.mRichData?.items?.any { it.text?.toString() == "Call the plumber\n" } == true
        }
    }
}
