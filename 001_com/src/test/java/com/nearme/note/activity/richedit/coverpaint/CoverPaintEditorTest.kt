/*
 * Inserts a note with a cover-paint attachment, opens MainActivity, finds that note's row in the
 * list and clicks it, then builds the editor activity that the click started. It waits for a
 * WVNoteViewEditFragmentCoverPaint that holds this note and plays its page through the EditorPage
 * shadow: the note's content must not be sent until the page reports its editor mounted. Last, it
 * cycles the activity through stop and start and checks that a broadcast count rises while the
 * same fragment instance stays in place.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.RichEditNoteTest.EditorPage
import com.nearme.note.main.MainActivity
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.runStartupInitializers
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 11: a note under a doodle, tapped in the notes list, opens in the cover-paint editor; once the editor of its page
 * has mounted, the app sends the note's content to that page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EditorPage::class])
class CoverPaintEditorTest {

    @Test
    fun coveredNoteFromTheListSendsItsContentToItsPage() {
        runStartupInitializers()
        useVendorBuildDisplay()
        // sent is a static list shared by every test that uses the shadow; clearing it keeps
        // earlier tests' scripts from meeting the checks below.
        EditorPage.sent.clear()
        val richNote = RichNote(text = "Under the cover", rawText = "Under the cover", folderGuid = FolderInfo.FOLDER_GUID_NO_GUID)
        val covered = RichNoteWithAttachments(richNote, listOf(Attachment(richNoteId = richNote.localId, type = Attachment.TYPE_COVER_PAINT)))
        // The insert runs in runBlocking on another thread, and get blocks until the row is
        // written.
        Executors.newSingleThreadExecutor().submit { runBlocking { RichNoteRepository.insertBySuspend(covered) } }.get()
        val context = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java, context.packageManager.getLaunchIntentForPackage(context.packageName)).setup().get()
        var row: NoteViewHolder? = null
        waitUntil("the note's row on screen") {
            val list = main.findViewById<RecyclerView>(R.id.note_list)
            // Only children that are attached are checked, so the row is found only once it is
            // bound on screen.
            row = list?.let { (0 until it.childCount).map { i -> it.getChildViewHolder(it.getChildAt(i)) } }
                ?.filterIsInstance<NoteViewHolder>()?.firstOrNull { it.mGuid == richNote.localId }
            // When the row is not found, this scrolls by half the list's height and returns false
            // so waitUntil tries again; a null list means no scroll.
            row != null || false.also { list?.scrollBy(0, list.height / 2) }
        }
        row!!.mRoot.performClick()
        waitUntil("the editor started") { shadowOf(main).peekNextStartedActivity() != null }
        val controller = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        lateinit var editor: WVNoteViewEditFragmentCoverPaint
        // Waits for the cover-paint fragment whose loaded note has this localId, and keeps it in
        // editor.
        waitUntil("the cover-paint editor's note") {
            controller.get().supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragmentCoverPaint>().firstOrNull()
                ?.takeIf { it.mViewModel.mRichData?.metadata?.localId == richNote.localId }?.also { editor = it } != null
        }

        // The page: its app mounts and gets its editor component; the note waits for the editor's mount.
        val web = editor.mRichRecyclerView!!
        EditorPage.page(web, "injectedAppVueObject", "onAppVueMounted")
        waitUntil("the page's editor component") { EditorPage.sent.any { it.contains("callAttachTipTapFromJava") } }
        // Before onTipTapMounted the content must not have been sent, which checks the order of
        // the two steps.
        assertFalse(EditorPage.sent.any { it.contains("callInitContentFromJava") })
        EditorPage.page(web, "injectedObject", "onTipTapMounted")
        waitUntil("the note's content sent to the page") {
            EditorPage.sent.any { it.contains("callInitContentFromJava") && it.contains("Under the cover") }
        }
        // The user leaves the editor and comes back: the start loads the note again and keeps the same editor.
        val loads = { shadowOf(context).broadcastIntents.count { it.action == "com.oplus.note.permission.ACCESS_NOTE_STORAGE" } }
        val before = loads()
        // Goes through stop and back to resume without destroying the activity; assertSame with
        // single then requires one fragment, the same instance as before.
        controller.pause().stop().start().resume()
        waitUntil("the note loaded again") { loads() > before }
        assertSame(editor, controller.get().supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragmentCoverPaint>().single())
        controller.pause().stop().destroy()
    }
}
