package com.nearme.note.activity.richedit

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.richedit.webview.WVQuickNoteViewEditFragment
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.paint.NewPaintActivity
import com.nearme.note.runStartupInitializers
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.waitUntil
import com.oplus.note.repo.note.entity.RichNote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.util.concurrent.Executors

/**
 * Job 19: the quick-note list in the small window lists the notebook's notes and its edit bar deletes them; text
 * selected in another app and sent to the notes app (PROCESS_TEXT) opens a new quick note that holds it; a page that
 * the browser hands on becomes a card in the open quick note (gone when the browser disconnects), and the close
 * broadcast starts the quick note over; a gesture made with a stylus opens the quick note on its paint board.
 */
@RunWith(RobolectricTestRunner::class)
class QuickNoteListActivityTest {

    @Test
    fun quickListShowsAndDeletesNotebookNotesAndSelectedTextOpensQuickNote() {
        val guid = "00000000_0000_0000_0000_000000000000"
        // A saved note has an update time; with none it would sort below the notes that other tests leave.
        val note = RichNote(text = "Quick thought", rawText = "Quick thought", folderGuid = guid, updateTime = System.currentTimeMillis())
        Executors.newSingleThreadExecutor().submit { RichNoteRepository.insert(note) }.get()
        val intent = QuickNoteListActivity.createIntent(RuntimeEnvironment.getApplication(), "All notes", guid)
        val activity = Robolectric.buildActivity(QuickNoteListActivity::class.java, intent).setup().get()
        val list = activity.supportFragmentManager.findFragmentByTag("QuickNoteListFragment") as QuickNoteListFragment
        // The list model debounces its reloads and spaces its refreshes on the main looper's clock.
        // Once the main list has generated the summaries (an earlier test), its items carry the summary, not the full note.
        waitUntil("the notebook's note in the list") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            list.adapter.noteItems.any { it.noteId == note.localId }
        }
        // The toolbar's edit item starts selection, a tap selects the note; the edit bar's delete, once confirmed,
        // moves it to the recycle bin.
        ReflectionHelpers.setStaticField(MultiClickFilter::class.java, "sLastEffectiveClickTime", 0L)
        assertTrue(list.binding!!.tabDividerLine.menu.findItem(R.id.edit_note).isVisible)
        list.binding!!.tabDividerLine.menu.performIdentifierAction(R.id.edit_note, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val rows = activity.findViewById<RecyclerView>(R.id.note_list)
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { (rows.getChildViewHolder(it) as? NoteViewHolder)?.mGuid == note.localId }
        val x = row.x + row.width / 2f
        val y = row.y + row.height / 2f
        rows.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, x, y, 0))
        rows.dispatchTouchEvent(MotionEvent.obtain(0L, 50L, MotionEvent.ACTION_UP, x, y, 0))
        waitUntil("the note selected") {
            shadowOf(Looper.getMainLooper()).idle()
            list.adapter.selectedNotes.containsKey(note.localId) && activity.findViewById<View>(R.id.note_delete)?.isEnabled == true
        }
        activity.findViewById<View>(R.id.note_delete)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        waitUntil("the note in the recycle bin") {
            shadowOf(Looper.getMainLooper()).idle()
            Executors.newSingleThreadExecutor().submit<Long> { RichNoteRepository.findById(note.localId)?.richNote?.recycleTime ?: 0L }.get() > 0L
        }
        // The recycle bin lists the latest first: the note leaves it, so that later tests' bins show their own notes.
        Executors.newSingleThreadExecutor().submit { RichNoteRepository.delete(RichNoteRepository.findById(note.localId)!!) }.get()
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

    @Test
    fun stylusGestureOpensQuickNoteOnItsPaintBoard() {
        // The paint button drops a tap within 500 ms of the last one, counted from 0; the test clock starts near 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        useVendorBuildDisplay()
        runStartupInitializers()
        val app = RuntimeEnvironment.getApplication()
        val gesture = Intent(TransparentActivity.ACTION_NEARME_NOTE_QUICKNOTE).setClass(app, TransparentActivity::class.java)
            .putExtra(TransparentActivity.NOTE_EXTRA_CALL_KEY, TransparentActivity.NOTE_EXTRA_CALL_GESTURE_VALUE)
            .putExtra(TransparentActivity.NOTE_EXTRA_TOUCH_TYPE_KEY, MotionEvent.TOOL_TYPE_STYLUS)
        val trampoline = Robolectric.buildActivity(TransparentActivity::class.java, gesture).setup().get()
        val editor = Robolectric.buildActivity(QuickNoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup().get()
        // Once the new note is loaded the quick note opens a new paint board on it (after a short wait on the clock).
        waitUntil("the paint board started") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            shadowOf(editor).peekNextStartedActivity() != null
        }
        assertEquals(NewPaintActivity::class.java.name, shadowOf(editor).nextStartedActivity.component?.className)
    }

    /** Opens the quick note from the side bar as the system does; returns its editor and the quick-note fragment. */
    private fun openQuickNoteFromSideBar(): Pair<QuickNoteViewRichEditActivity, WVQuickNoteViewEditFragment> {
        useVendorBuildDisplay()
        runStartupInitializers()
        val app = RuntimeEnvironment.getApplication()
        val quick = Intent(TransparentActivity.ACTION_NEARME_NOTE_QUICKNOTE).setClass(app, TransparentActivity::class.java)
            .putExtra(TransparentActivity.NOTE_EXTRA_CALL_KEY, TransparentActivity.NOTE_EXTRA_CALL_SIDEBAR_VALUE)
        val trampoline = Robolectric.buildActivity(TransparentActivity::class.java, quick).setup().get()
        val editor = Robolectric.buildActivity(QuickNoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup().get()
        lateinit var fragment: WVQuickNoteViewEditFragment
        waitUntil("the quick note's view") {
            (editor.supportFragmentManager.findFragmentByTag("WVQuickNoteViewEditFragment") as? WVQuickNoteViewEditFragment)
                ?.takeIf { it.mLinearLayoutAddUrl != null }?.also { fragment = it } != null
        }
        return editor to fragment
    }

    /**
     * The browser, one of the system's apps (it holds the system's component permission), hands the page it shows to the
     * open quick note, which shows it as a card.
     */
    private fun sendBrowserPage(fragment: WVQuickNoteViewEditFragment, url: String) {
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(WVQuickNoteViewEditFragment.ACTION_LINK_EXTRACT).putExtra(
            WVQuickNoteViewEditFragment.DATA_KEY, """{"package_name":"com.heytap.browser","url":"$url","title":"Trip plan"}"""),
            SYSTEM_APP_PERMISSION)
        waitUntil("the page's card") { fragment.mLinearLayoutAddUrl?.childCount == 1 }
    }

    @Test
    fun browserLinkBecomesCardAndCloseOpensNewQuickNote() {
        val app = RuntimeEnvironment.getApplication()
        val (editor, fragment) = openQuickNoteFromSideBar()
        // The user taps the page's card to add it.
        sendBrowserPage(fragment, "https://example.org/trip")
        fragment.mLinearLayoutAddUrl!!.getChildAt(0).performClick()
        assertEquals(listOf("https://example.org/trip"), fragment.mViewModel.mRichData?.webItems?.mapNotNull { it.card?.url })
        // The system closes the quick note window: the editor starts over with a new note in a fresh task.
        app.sendBroadcast(Intent("com.coloros.note.action.closeQuickNote"), "oplus.permission.OPLUS_COMPONENT_SAFE")
        shadowOf(Looper.getMainLooper()).idle()
        val reopened = shadowOf(editor).nextStartedActivity
        assertEquals(QuickNoteViewRichEditActivity::class.java.name, reopened.component?.className)
        assertTrue(reopened.getBooleanExtra("create_new_note", false))
    }

    @Test
    fun browserDisconnectClearsPageCards() {
        val (_, fragment) = openQuickNoteFromSideBar()
        sendBrowserPage(fragment, "https://example.org/trip")
        // The browser drops its link extract: the page cards that it handed on go.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(WVQuickNoteViewEditFragment.ACTION_STATE_CONNECT_LINK_EXTRACT)
            .putExtra(WVQuickNoteViewEditFragment.STATE_CONNECT, 0), SYSTEM_APP_PERMISSION)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, fragment.mLinearLayoutAddUrl?.childCount)
    }

    @Test
    fun browserAddressWithoutPageDetailsLeavesTheQuickNoteOpen() {
        val (_, fragment) = openQuickNoteFromSideBar()
        // The browser hands on the bare address, not the page's details: the quick note shows no card for it.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(WVQuickNoteViewEditFragment.ACTION_LINK_EXTRACT)
            .putExtra(WVQuickNoteViewEditFragment.DATA_KEY, "https://example.org/trip"), SYSTEM_APP_PERMISSION)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, fragment.mLinearLayoutAddUrl?.childCount)
        // The next page it hands on becomes a card.
        sendBrowserPage(fragment, "https://example.org/trip")
    }

    private companion object {
        const val SYSTEM_APP_PERMISSION = "oplus.permission.OPLUS_COMPONENT_SAFE"
    }
}
