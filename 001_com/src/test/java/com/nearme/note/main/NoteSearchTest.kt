package com.nearme.note.main

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.RichNoteListAdapter
import com.nearme.note.activity.richlist.RichNoteSearchAdapter
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.runStartupInitializers
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 3: a word typed into the notes list's search lists the notes that hold it; a tap on a result opens it in the editor. */
@RunWith(RobolectricTestRunner::class)
class NoteSearchTest {

    /** Text notes' rows: a paint note that an earlier test left opens in the paint screen. */
    private fun RecyclerView.noteRows() = (0 until childCount).map { getChildViewHolder(getChildAt(it)) }
        .filterIsInstance<NoteViewHolder>().filter { !it.mGuid.isNullOrEmpty() && it.isTextNote() }

    private fun NoteViewHolder.isTextNote() = when (val items = bindingAdapter) {
        is RichNoteListAdapter -> items.adapterNoteItems.getOrNull(bindingAdapterPosition)?.noteType == RichNoteItem.NoteType.TEXT
        else -> (items as RichNoteSearchAdapter).getRichNode(bindingAdapterPosition) != null
    }

    @Test
    fun tapOnSearchResultOpensTheNote() {
        useVendorBuildDisplay()
        runStartupInitializers()
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val notes = activity.findViewById<RecyclerView>(R.id.note_list)!!
        // A word of a listed note, typed as it stands there: the search matches it whatever its case. Notes that earlier
        // tests in the same process left may stand above the preset note: the list scrolls down to it.
        fun listedWord() = notes.noteRows().flatMap { it.mTextTitle.text.split(" ") }.firstOrNull { it.length > 2 && it != it.lowercase() }
        waitUntil("a note row on screen") { listedWord() != null || false.also { notes.scrollBy(0, notes.height / 2) } }
        val word = listedWord()!!

        val list = FragmentManager.findFragment<NoteListFragment>(notes)
        list.requireView().findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.note_searchView, 0)
        waitUntil("search opened") { list.sharedViewModel.isSearch.value == true }
        list.searchView!!.searchView.setQuery(word, false)
        var result: NoteViewHolder? = null
        waitUntil("the note among the results") {
            result = list.searchViewAnimatorHelper.resultList?.noteRows()?.firstOrNull()
            result != null
        }
        result!!.pressAnimViewList.performClick()
        waitUntil("the editor started") { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NoteViewRichEditActivity::class.java.name, started.component?.className)
        assertEquals(result!!.mGuid, started.getStringExtra(NoteViewRichEditActivity.EXTRA_NOTE_GUID))
    }
}
