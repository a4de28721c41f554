/*
 * Handles taps and long presses on search results. A tap ignores other adapters, header rows,
 * filtered repeat clicks and empty guids. It then hides the keyboard and opens the note through
 * the fragment's AIGC state check. A long press clears search focus, marks the search button as
 * clicked in the view model and shows the item's popup menu.
 */
package com.nearme.note.main.note

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.activity.richlist.NoteSearchAdapterInterface
import com.nearme.note.activity.richlist.RichNoteSearchAdapter
import com.nearme.note.util.MultiClickFilter
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.focus.FocusInfoLogger

internal class SearchItemCallback(
    private val searchAdapter: RichNoteSearchAdapter,
    private val fragment: NoteListFragment
) : RichNoteSearchAdapter.ItemCallback {

    override fun setOnItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int) {
        val nsai = adapter as? NoteSearchAdapterInterface<*> ?: return
        if (nsai.isHeaderView(position)) return
        val guid = nsai.getClickItemGuid(position)
        if (!MultiClickFilter.isEffectiveClick(view) || TextUtils.isEmpty(guid)) return

        FocusInfoLogger.Companion.hideSoftInput(searchAdapter.context, fragment.searchView?.searchView)

        // The attachment id takes priority over the web note item id. With neither, an empty
        // string is passed.
        val attachmentId = searchAdapter.getItem(position)?.attachment?.attachmentId ?: searchAdapter.getItem(position)?.webNote?.item_id ?: ""

        // The note opens only inside the callback given to checkAIGCState.
        fragment.checkAIGCState {
            fragment.openNote(guid, true, searchAdapter.getClickItemFlag(position), attachmentId)
        }

    }

    override fun setOnLongItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int) {
        // Only a RichNoteSearchAdapter gets the menu; any other adapter is logged and ignored.
        if (adapter !is RichNoteSearchAdapter) {
            NoteLoggers.untitledLogger.log(android.util.Log.DEBUG, "NoteListFragment",
                "search list setOnLongItemClick, adapter mismatch")
            return
        }
        fragment.searchView?.clearFocus()
        fragment.noteListViewModel.isSearchButtonClicked = true
        fragment.searchMenuHelper.showPopUpMenu(searchAdapter.context, view, position)
    }
}
