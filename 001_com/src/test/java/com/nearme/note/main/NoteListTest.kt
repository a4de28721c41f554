/*
 * Exercises the main notes screen under Robolectric. Each test seeds folders, notes or to-dos
 * through RichNoteRepository or the AppDatabase DAOs on a background thread or executor.
 * startNotesList then launches MainActivity from the launcher intent and waits for rows.
 * openNotebook reaches a notebook through NotebookFragment, listedNotes reads the note ids the
 * list adapter holds, and moveSelectedNotes selects rows with synthetic taps, picks a notebook in
 * the chooser and polls the database. The main looper is idled explicitly so posted work runs. The
 * PenEngine shadow stands in for the stylus engine and records touch actions in a companion list
 * that the cover-paint test reads.
 */
package com.nearme.note.main

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.edittext.COUIInputView
import com.nearme.note.db.AppDatabase
import com.oplus.note.view.EmptyContentView
import com.nearme.note.runStartupInitializers
import com.oplus.note.notebook.internal.FolderListAdapter
import com.oplus.note.notebook.internal.NotebookFragment
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlin.concurrent.thread
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.tapOverflowItem
import com.nearme.note.waitUntil
import androidx.fragment.app.FragmentManager
import android.widget.TextView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.setting.SettingsAboutActivity
import com.nearme.note.setting.SettingsActivity
import com.nearme.note.setting.SettingFragment
import androidx.preference.Preference
import org.junit.Assert.assertEquals
import android.view.MotionEvent
import com.nearme.note.activity.richedit.coverpaint.AdaptationCoverPaintUtil
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.model.RichNoteRepository
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.valberen.vfxsdk.doodleengine.stylus.OplusStylusImplement
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.junit.Test
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.oplus.note.repo.todo.entity.ToDo
import java.util.Date
import java.util.UUID
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 2: the first start fills the notes tab with the preset notes, listed under their sections; a tap opens one (job 11: a covered one); the tab's
 * overflow menu items act on the first tap (job 29: Settings, whose About page shows the app's version).
 */
@RunWith(RobolectricTestRunner::class)
class NoteListTest {

    /**
     * Launches MainActivity the way the launcher does and returns only once the list adapter holds
     * more than two items: a count of 3 returns, while 2 keeps waiting.
     */
    private fun startNotesList(): MainActivity {
        useVendorBuildDisplay()
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The elvis fallback of 0 covers a list that is not inflated yet or has no adapter.
        waitUntil("notes in the list") {
            (activity.findViewById<RecyclerView>(R.id.note_list)?.adapter?.itemCount ?: 0) > 2
        }
        return activity
    }

    /** The pen engine, native on a device: it takes each touch, and a stroke's end adds a node that its listeners hear. */
    @Implements(OplusStylusImplement::class)
    class PenEngine {
        /**
         * Holds the listeners registered with this shadow instance; touchEvent notifies them.
         */
        private val listeners = mutableListOf<PaintViewListener>()

        @Implementation
        fun addListener(listener: PaintViewListener?) {
            // Null listeners are dropped rather than stored.
            listener?.let { listeners += it }
        }

        @Implementation
        fun touchEvent(event: MotionEvent) {
            touches += event.actionMasked
            // Only ACTION_UP notifies, once per listener, so a DOWN, MOVE, UP stroke yields one
            // onAddedNode per registered listener.
            if (event.actionMasked == MotionEvent.ACTION_UP) listeners.forEach { it.onAddedNode() }
        }

        companion object {
            /**
             * The list lives in the companion so the test can read it without a handle on the
             * shadow instance. A copy-on-write list can be read while events are being recorded.
             */
            val touches = CopyOnWriteArrayList<Int>()
        }
    }

    /**
     * Job 11 beside job 2: a tapped note opens in the editor for it, a plain one in the rich-text editor, one under a doodle in
     * the cover-paint editor, whose paint button brings the doodle layer over the note for a stroke; leaving stores the note.
     */
    @Test
    @Config(shadows = [PenEngine::class], instrumentedPackages = ["com.valberen.vfxsdk.doodleengine.stylus"])
    fun tapOnListedNoteOpensItInItsEditor() {
        runStartupInitializers()
        val richNote = RichNote(text = "Over the doodle", rawText = "Over the doodle", folderGuid = FolderInfo.FOLDER_GUID_NO_GUID)
        // The cover-paint attachment, tied to the note through richNoteId = richNote.localId, is
        // what makes this note the covered one.
        val covered = RichNoteWithAttachments(richNote, listOf(Attachment(richNoteId = richNote.localId, type = Attachment.TYPE_COVER_PAINT)))
        val plainNote = RichNoteWithAttachments(RichNote(text = "Plain words", rawText = "Plain words", folderGuid = FolderInfo.FOLDER_GUID_NO_GUID), null)
        // A single-thread executor runs the inserts and every later stored() read in order, on one
        // thread off the main thread.
        val rows = Executors.newSingleThreadExecutor()
        rows.submit { runBlocking { RichNoteRepository.insertBySuspend(covered); RichNoteRepository.insertBySuspend(plainNote) } }.get()
        // Each call re-reads the row from the DAO; !! fails the test if the row is missing.
        val stored = { rows.submit<RichNoteWithAttachments?> { AppDatabase.getInstance().richNoteDao().getByLocalId(richNote.localId) }.get()!! }
        val activity = startNotesList()
        val list = activity.findViewById<RecyclerView>(R.id.note_list)!!
        // Finds the row whose guid the predicate accepts, clicks it and asserts that the started
        // intent targets NoteViewRichEditActivity. It returns the controller, not the activity, so
        // the caller can drive the lifecycle later.
        fun open(guid: (String) -> Boolean): ActivityController<NoteViewRichEditActivity> {
            var row: NoteViewHolder? = null
            // Notes that earlier tests in the same process left may stand above it: the list scrolls down to it.
            waitUntil("the note's row on screen") {
                row = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
                    .filterIsInstance<NoteViewHolder>().firstOrNull { it.mGuid?.let(guid) == true }
                // Returns true once the row is found. Otherwise it scrolls by half the list height
                // and yields false, so the next poll looks again.
                row != null || false.also { list.scrollBy(0, list.height / 2) }
            }
            row!!.mRoot.performClick()
            waitUntil("the editor started") { shadowOf(activity).peekNextStartedActivity() != null }
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(NoteViewRichEditActivity::class.java.name, started.component?.className)
            return Robolectric.buildActivity(NoteViewRichEditActivity::class.java, started).setup()
        }
        // The plain note is opened first; its editor must host a WVNoteViewEditFragment.
        val plain = open { it == plainNote.richNote.localId }.get()
        waitUntil("the rich-text editor") { plain.supportFragmentManager.fragments.any { it is WVNoteViewEditFragment } }

        val controller = open { it == richNote.localId }
        lateinit var editor: WVNoteViewEditFragmentCoverPaint
        waitUntil("the cover-paint editor's note") {
            // Waits for the cover-paint fragment whose view model holds this note's localId, so a
            // fragment still holding other data doesn't pass.
            controller.get().supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragmentCoverPaint>().firstOrNull()
                ?.takeIf { it.mViewModel.mRichData?.metadata?.localId == richNote.localId }?.also { editor = it } != null
        }
        val paint = editor.mPaintView!!
        editor.mToolBar!!.menu.performIdentifierAction(R.id.menu_paint, 0)
        // Idling lets the paint menu action take effect before the visibility check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, paint.visibility)
        // A finger stroke over the note, through the window.
        val at = IntArray(2).also { paint.getLocationInWindow(it) }
        val x = at[0] + paint.width / 2f
        val y = at[1] + paint.height / 2f
        // DOWN at the centre, then MOVE and UP 40 px lower, forming a single short stroke.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_UP to 40f).forEach { (action, dy) ->
            controller.get().window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y + dy, 0))
        }
        // Shows that the touches reached the shadowed engine in this exact order and number.
        assertEquals(listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP), PenEngine.touches)

        // The update time is taken before leaving, so a later value shows the note was stored
        // again.
        val before = stored().richNote.updateTime
        // Robolectric's finish() doesn't advance the lifecycle, so pause() is called to run the
        // editor's onPause.
        controller.get().finish()
        controller.pause()
        waitUntil("the note stored again") { stored().richNote.updateTime != before }
        // The stored note must still be treated as a cover-paint note by AdaptationCoverPaintUtil,
        // and its text must be unchanged.
        assertTrue(AdaptationCoverPaintUtil.isCoverPaintNotCharCount(stored()))
        assertEquals("Over the doodle", stored().richNote.text)
    }

    @Test
    fun overflowMenuItemsActOnTheFirstTap() {
        runStartupInitializers()
        val activity = startNotesList()
        val list = FragmentManager.findFragment<NoteListFragment>(activity.findViewById(R.id.note_list)!!)
        val toolbar = list.requireView().findViewById<COUIToolbar>(R.id.toolbar)!!
        // Taps the overflow item titled Settings; this is expected to start SettingsActivity at
        // once, without a second tap.
        tapOverflowItem(toolbar, "Settings")
        val settingsIntent = shadowOf(activity).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, settingsIntent.component?.className)

        // Settings, then About: the header shows the version the manifest gives.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, settingsIntent).setup().get()
        // Idling lets SettingsActivity attach its SettingFragment; single() fails if there is none
        // or more than one.
        shadowOf(Looper.getMainLooper()).idle()
        settings.supportFragmentManager.fragments.filterIsInstance<SettingFragment>().single()
            .findPreference<Preference>(SettingFragment.NOTE_SETTING_ABOUT)!!.performClick()
        // The About page is built from the intent that the preference click started.
        val about = Robolectric.buildActivity(SettingsAboutActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        waitUntil("the about header") { about.findViewById<TextView>(R.id.app_version) != null }
        assertEquals("Version 1.0", about.findViewById<TextView>(R.id.app_version)!!.text.toString())
    }

    /** The notes tab's Edit in All notes, and the to-do tab's Edit, each enter multi-select on the first tap. */
    @Test
    fun editInTheNotesAndToDoMenusActsOnTheFirstTap() {
        runStartupInitializers()
        val note = RichNoteWithAttachments(RichNote(text = "Menu edit note", rawText = "Menu edit note", folderGuid = FolderInfo.FOLDER_GUID_NO_GUID), null)
        // Three to-dos with random ids and the current time as their creation time give the to-do
        // tab rows to select.
        val todos = (1..3).map { n -> ToDo().apply { setLocalId(UUID.randomUUID()); setContent("Menu edit to-do $n"); setCreateTime(Date()) } }
        // The note goes in through the repository's suspend insert and the to-dos through the DAO,
        // both on one joined thread, before the list starts.
        thread { runBlocking { RichNoteRepository.insertBySuspend(note) }; todos.forEach { AppDatabase.getInstance().toDoDao().insert(it) } }.join()
        val activity = startNotesList()
        val list = FragmentManager.findFragment<NoteListFragment>(activity.findViewById(R.id.note_list)!!)
        val toolbar = list.requireView().findViewById<COUIToolbar>(R.id.toolbar)!!
        // Waits until Edit is visible so that the overflow tap finds it.
        waitUntil("Edit in the notes menu") { toolbar.menu.findItem(R.id.edit_note).isVisible }
        tapOverflowItem(toolbar, "Edit")
        assertTrue(list.isEditMode())
        // The cancel item in the toolbar's menu view leaves edit mode; the wait below makes sure
        // of this before the tab switch.
        toolbar.menuView!!.findViewById<View>(R.id.cancel)!!.performClick()
        waitUntil("the notes list out of edit mode") { !list.isEditMode() }

        // Switches to the to-do tab through the bottom navigation's item.
        activity.findViewById<COUINavigationView>(R.id.bottom_menu)!!.findViewById<View>(R.id.to_do_list)!!.performClick()
        // The cast fails the test if the tag doesn't name a MainFragment.
        val main = activity.supportFragmentManager.findFragmentByTag("MainFragment") as MainFragment
        waitUntil("Edit in the to-do menu") { main.todoFragment?.binding?.toolbar?.menu?.findItem(R.id.edit_todo)?.isVisible == true }
        tapOverflowItem(main.todoFragment!!.binding!!.toolbar, "Edit")
        assertTrue(main.todoFragment!!.sharedViewModel.todoSelectionMode.value == true)
    }

    /** The notebook screen: a tap on the notebook's row opens it in the notes list. */
    private fun openNotebook(activity: MainActivity, guid: String) {
        activity.findViewById<View>(R.id.entrance)!!.performClick()
        var notebooks: NotebookFragment? = null
        waitUntil("the notebook screen") {
            notebooks = activity.supportFragmentManager.findFragmentByTag("NotebookFragment") as? NotebookFragment
            // Waits both for the fragment to exist and for its adapter to include the wanted guid.
            notebooks?.adapter?.items?.any { it.folder?.guid == guid } == true
        }
        val index = notebooks!!.adapter!!.items.indexOfFirst { it.folder?.guid == guid }
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled into place and the looper idled before it is looked up.
        notebooks!!.recyclerView!!.scrollToPosition(index)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        notebooks!!.recyclerView!!.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        // The 500 ms idle lets the notes list switch to the chosen notebook.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /**
     * Items with a null or empty noteId are dropped, so only real notes' ids are returned.
     */
    private fun listedNotes(activity: MainActivity): List<String> =
        FragmentManager.findFragment<NoteListFragment>(activity.findViewById(R.id.note_list)!!).adapter.noteItems.mapNotNull { it.noteId?.ifEmpty { null } }

    /** Edit, a tap on each note's row, Move, the notebook's row in the chooser, Save: waits until the notes are stored there. */
    private fun moveSelectedNotes(activity: MainActivity, ids: List<String>, to: String) {
        val toolbar = FragmentManager.findFragment<NoteListFragment>(activity.findViewById(R.id.note_list)!!).requireView().findViewById<COUIToolbar>(R.id.toolbar)!!
        waitUntil("Edit in the notes menu") { toolbar.menu.findItem(R.id.edit_note).isVisible }
        tapOverflowItem(toolbar, "Edit")
        val rows = activity.findViewById<RecyclerView>(R.id.note_list)!!
        for (id in ids) {
            var x = 0f
            var y = 0f
            // The tap lands on the note's own row (its root, above the row's blank part), scrolled to the list's middle.
            waitUntil("the note's row on screen") {
                // Finds the NoteViewHolder for this id among the attached rows; it is null while
                // the row is off screen.
                val note = (0 until rows.childCount).map { rows.getChildViewHolder(rows.getChildAt(it)) }.firstOrNull { (it as? NoteViewHolder)?.mGuid == id } as? NoteViewHolder
                val at = IntArray(2).also { note?.mRoot?.getLocationInWindow(it) }
                val base = IntArray(2).also { rows.getLocationInWindow(it) }
                // Gives the row root's centre relative to the list, because the touches below are
                // dispatched to the list itself.
                x = at[0] - base[0] + (note?.mRoot?.width ?: 0) / 2f
                y = at[1] - base[1] + (note?.mRoot?.height ?: 0) / 2f
                // && binds tighter than ||, so the scroll runs only when the row is missing or its
                // centre lies outside (0, height). A missing row scrolls by half the height. A
                // found row scrolls by y − height/2 to centre it: with a height of 1000 and y =
                // 1300, it scrolls by 800 and lands at 500.
                note != null && y > 0 && y < rows.height || false.also { rows.scrollBy(0, if (note == null) rows.height / 2 else (y - rows.height / 2).toInt()) }
            }
            // DOWN at 0 ms and UP at 50 ms on the same point make a short tap, well under the
            // long-press timeout, so the row toggles its selection.
            rows.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, x, y, 0))
            rows.dispatchTouchEvent(MotionEvent.obtain(0L, 50L, MotionEvent.ACTION_UP, x, y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        }
        // An enabled move button is taken as the sign that the selection is in place.
        waitUntil("both notes selected") { activity.findViewById<View>(R.id.note_move_folder)?.isEnabled == true }
        activity.findViewById<View>(R.id.note_move_folder)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        // The chooser lists the notebooks one row each and a row reading New notebook, scrolling to the last one, above Save at its full size: the notebook is picked, then Save.
        val sheet = ShadowDialog.getLatestDialog()
        val choices = sheet.findViewById<RecyclerView>(R.id.notebook_choose_list)!!
        val save = sheet.findViewById<COUIButton>(R.id.notebook_choose_save)!!
        // Save must be shown with a non-zero width and text layout, and be at least one line plus
        // its padding tall, so a squashed button fails.
        assertTrue(save.isShown && save.width > 0 && save.layout.width > 0)
        assertTrue(save.height >= save.paddingTop + save.lineHeight + save.paddingBottom)
        // canScrollVertically(1) is true only if more rows lie below, that is, if the notebooks
        // overflow the sheet.
        assertTrue(choices.canScrollVertically(1))
        // The item with view type 1 is taken as the New notebook row. Its holder must be laid out,
        // or !! fails.
        val newRow = choices.findViewHolderForAdapterPosition((choices.adapter as FolderListAdapter).items.indexOfFirst { it.viewType == 1 })!!.itemView
        assertEquals("New notebook", newRow.findViewById<TextView>(R.id.notebook_item_new).takeIf { it.isShown }?.text.toString())
        val last = choices.adapter!!.itemCount - 1
        choices.scrollToPosition(last)
        shadowOf(Looper.getMainLooper()).idle()
        // The last row's bottom must fit within the list's height, so it stays visible above Save.
        assertTrue(choices.findViewHolderForAdapterPosition(last)!!.itemView.bottom <= choices.height)
        val index = (choices.adapter as FolderListAdapter).items.indexOfFirst { it.folder?.guid == to }
        choices.scrollToPosition(index)
        shadowOf(Looper.getMainLooper()).idle()
        choices.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Save is tapped only after the target row's click has been idled through.
        save.performClick()
        waitUntil("the notes stored in $to") {
            var folders: List<String?> = emptyList()
            thread { folders = ids.map { AppDatabase.getInstance().richNoteDao().getByLocalId(it)?.richNote?.folderGuid } }.join()
            // The folders must equal to repeated once per id, for example ["work", "work"] for two
            // notes.
            folders == ids.map { to }
        }
    }

    /**
     * Job 2: two notes selected in edit mode and moved to a notebook through the chooser are listed there and no longer in
     * their old one; from All notes, where a new user starts (the chooser then has no previous notebook), and from a notebook.
     */
    @Test
    fun selectedNotesMovedToANotebookAreListedThere() {
        runStartupInitializers()
        // Each folder is given a fixed guid and name, so the tests can address it as "trip" or
        // "work".
        val trip = FolderFactory.createEmptyFolder("test").apply { guid = "trip"; name = "Trip" }
        val work = FolderFactory.createEmptyFolder("test").apply { guid = "work"; name = "Work" }
        // More notebooks than the move chooser's sheet shows at once.
        val more = listOf("Garden", "Books", "Music", "Sport").map { n -> FolderFactory.createEmptyFolder("test").apply { guid = n.lowercase(); name = n } }
        val notes = listOf("Plan the trip", "Book the hotel").map { text ->
            RichNoteWithAttachments(RichNote(text = text, rawText = text, folderGuid = "trip", updateTime = System.currentTimeMillis()), null)
        }
        val ids = notes.map { it.richNote.localId }
        thread {
            (listOf(trip, work) + more).forEach { AppDatabase.getInstance().foldersDao().insert(it) }
            runBlocking { notes.forEach { RichNoteRepository.insertBySuspend(it) } }
        }.join()
        val activity = startNotesList()
        // containsAll is used because All notes may also hold preset notes or notes left by
        // earlier tests.
        waitUntil("the notes listed in All notes") { listedNotes(activity).containsAll(ids) }
        moveSelectedNotes(activity, ids, "work")
        openNotebook(activity, "work")
        // Set equality requires Work to list exactly the two moved notes.
        waitUntil("the notes listed in Work") { listedNotes(activity).toSet() == ids.toSet() }

        moveSelectedNotes(activity, ids, "trip")
        // The list holds an update back for a second after a row was pressed.
        waitUntil("the notes gone from Work's list") {
            // Each poll idles 300 ms so the held-back update can land.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            listedNotes(activity).none { it in ids }
        }
        openNotebook(activity, "trip")
        waitUntil("the notes listed in Trip") { listedNotes(activity).toSet() == ids.toSet() }
    }

    @Test
    fun renamingANotebookStoresTheNewName() {
        runStartupInitializers()
        val diary = FolderFactory.createEmptyFolder("test").apply { guid = "diary"; name = "Diary" }
        // The folder is inserted on a joined thread before the list starts, so the notebook screen
        // can list it.
        thread { AppDatabase.getInstance().foldersDao().insert(diary) }.join()
        val activity = startNotesList()
        activity.findViewById<View>(R.id.entrance)!!.performClick()
        var notebooks: NotebookFragment? = null
        waitUntil("the notebook screen") {
            notebooks = activity.supportFragmentManager.findFragmentByTag("NotebookFragment") as? NotebookFragment
            notebooks?.adapter?.items?.any { it.folder?.guid == "diary" } == true
        }
        val list = notebooks!!.recyclerView!!
        val index = notebooks!!.adapter!!.items.indexOfFirst { it.folder?.guid == "diary" }
        list.scrollToPosition(index)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The long press selects the notebook, which is what makes the edit item at the bottom
        // available.
        list.findViewHolderForAdapterPosition(index)!!.itemView.performLongClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        activity.findViewById<View>(R.id.notebook_navi_edit)!!.performClick()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val field = dialog.findViewById<COUIInputView>(R.id.notebook_edit_name)!!.editText
        // The dialog opens prefilled with the current name.
        assertEquals("Diary", field.text.toString())
        field.setText("Journal")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var stored: Folder? = null
        waitUntil("the notebook stored under its new name") {
            // The folder is looked up by its unchanged guid, so a rename that kept the guid
            // passes.
            thread { stored = AppDatabase.getInstance().foldersDao().findByGuid("diary") }.join()
            stored?.name == "Journal"
        }
    }

    /** A notebook with no notes, opened from the notebook screen: the notes list shows its empty page. */
    @Test
    fun notebookWithNoNotesShowsTheEmptyPage() {
        runStartupInitializers()
        val empty = FolderFactory.createEmptyFolder("test").apply { guid = "empty"; name = "Empty" }
        thread { AppDatabase.getInstance().foldersDao().insert(empty) }.join()
        val activity = startNotesList()
        openNotebook(activity, "empty")
        val list = FragmentManager.findFragment<NoteListFragment>(activity.findViewById(R.id.note_list)!!)
        // Searches depth-first, checking the view itself before its children in order. It returns
        // the first EmptyContentView found, or null if there is none.
        fun emptyPage(view: View): EmptyContentView? = view as? EmptyContentView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { emptyPage(group.getChildAt(it)) } }
        waitUntil("the empty page shown") { emptyPage(list.requireView())?.visibility == View.VISIBLE }
        // The empty page has to be in its no-notes state.
        assertEquals(EmptyContentView.State.NO_NOTES_CONTENT, emptyPage(list.requireView())!!.currentState)
        // The notebook opened last is where the next start opens: back to All notes.
        openNotebook(activity, FolderInfo.FOLDER_GUID_ALL)
    }
}
