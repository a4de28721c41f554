package com.nearme.note.main

import androidx.appcompat.widget.Toolbar
import com.garberex.appcompat.searchview.COUISearchViewAnimate
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.thirdlog.NoteBinder
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.RichNoteListAdapter
import com.nearme.note.activity.richlist.RichNoteSearchAdapter
import com.nearme.note.activity.richedit.RichEditNoteTest.EditorPage
import com.nearme.note.activity.richedit.RichEditNoteTest.EditorPage.Companion.answer
import com.nearme.note.activity.richedit.RichEditNoteTest.EditorPage.Companion.page
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.tapOverflowItem
import com.oplus.notes.webview.container.web.WVJBWebView
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.annotation.Config
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.model.RichNoteRepository
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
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

/**
 * Job 3: a word typed into the notes list's search lists the notes that hold it; a tap on a result opens it in the editor,
 * where "Find in note" opens the note's search bar and hands the word typed there to the page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EditorPage::class])
class NoteSearchTest {

    /** Text notes' rows: a paint note that an earlier test left opens in the paint screen. */
    private fun RecyclerView.noteRows() = (0 until childCount).map { getChildViewHolder(getChildAt(it)) }
        .filterIsInstance<NoteViewHolder>().filter { !it.mGuid.isNullOrEmpty() && it.isTextNote() }

    private fun NoteViewHolder.isTextNote() = when (val items = bindingAdapter) {
        is RichNoteListAdapter -> items.adapterNoteItems.getOrNull(bindingAdapterPosition)?.noteType == RichNoteItem.NoteType.TEXT
        else -> (items as RichNoteSearchAdapter).getRichNode(bindingAdapterPosition) != null
    }

    @Test
    fun tapOnSearchResultOpensTheNoteAndFindInNoteSearchesThePage() {
        EditorPage.sent.clear()
        useVendorBuildDisplay()
        runStartupInitializers()
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val own = RichNote(text = "Quokka sightings", rawText = "Quokka sightings", folderGuid = FolderInfo.FOLDER_GUID_NO_GUID)
        Executors.newSingleThreadExecutor().submit { runBlocking { RichNoteRepository.insertBySuspend(RichNoteWithAttachments(own, null)) } }.get()
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val notes = activity.findViewById<RecyclerView>(R.id.note_list)!!
        // A word of the test's own note, typed in another case: the search matches it whatever its case. (Notes that
        // earlier tests in the same process left may hold a title the summary step cannot read, a known limit.)
        val word = "quokka"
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
        assertEquals(result!!.mGuid, (started.extras!!.getBinder("note") as NoteBinder).getBitMap().richNote.localId)

        // The note opens; its page mounts. The tool bar's "Find in note" opens the search bar over the note.
        val editorController = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, started).setup()
        val editor = editorController.get()
        var fragment: WVNoteViewEditFragment? = null
        waitUntil("the editor's view") {
            fragment = editor.supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragment>().firstOrNull { it.view != null }
            fragment != null
        }
        val web = fragment!!.mRichEditor!!.mRichRecyclerView as WVJBWebView
        page(web, "injectedAppVueObject", "onAppVueMounted")
        page(web, "injectedObject", "onTipTapMounted")
        tapOverflowItem(fragment!!.mToolBar!!, "Find in note")
        val bar = fragment!!.mToolBar!!.menu.findItem(R.id.menu_content_search).actionView as COUISearchViewAnimate
        assertTrue(fragment!!.webSearchOperationController!!.isSearchMode() && bar.isShown)

        // The word typed there goes to the page, once the page has listed its drawings (none).
        bar.searchView.setQuery(word, false)
        answer(web, "callGetPaintAttachmentIdsFromJava", "")
        waitUntil("the page asked to search for the word") {
            sent("callStartSearchFromJava").any { it.optString("data").contains("\"searchList\":[\"$word\"]") }
        }
        // Its cancel button leaves the search.
        bar.functionalButton.performClick()
        waitUntil("the search closed") { !fragment!!.webSearchOperationController!!.isSearchMode() && !bar.isShown }
        editorController.pause().stop().destroy()
    }

    /** The app's messages to the page through the bridge, for [handler]. */
    private fun sent(handler: String) = EditorPage.sent.map { JSONObject(it.substringAfter('(').substringBeforeLast(')')) }
        .filter { it.optString("handlerName") == handler }
}
