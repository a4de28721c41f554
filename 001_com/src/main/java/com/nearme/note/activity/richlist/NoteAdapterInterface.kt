/*
 * Declares what a note list adapter offers its host: the items of type T with counts and header
 * rows, the current folder, selection mode with a listener and select or deselect all, the sort
 * rule and adapter mode, header and info board views, and click handling by position.
 */
package com.nearme.note.activity.richlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.note.repo.note.entity.Folder

interface NoteAdapterInterface<T> {

    val noteItems: List<T>

    val noteItemCount: Int

    val itemCountDelegate: Int

    val headerCount: Int

    var currentFolder: Folder?

    val selectedNotes: Map<String, RichNoteItem.NoteType?>

    /**
     * Passing null is allowed by the signature.
     */
    fun setSelectionChangeListener(listener: OnSelectionChangeListener?)

    fun setSortRule(rule: Int)

    fun selectAll()

    fun deSelectAll()

    fun inSelectionMode(): Boolean

    fun enterSelectionMode()

    fun exitSelectionMode()

    fun notifyDataSetChangedDelegate()

    fun recalculateSelectionInfo(noteItems: List<T>?)

    fun initHeaderViews(infoBoardView: View?)

    fun updatePlaceHolderViewHeight(height: Int)

    fun showInfoBoard()

    fun hideInfoBoard()

    fun getClickItemGuid(position: Int): String?

    fun isHeaderView(position: Int): Boolean

    fun onItemClick(position: Int, holder: RecyclerView.ViewHolder?)

    fun isAllSelectedNotesAreTopped(): Boolean

    /**
     * The flag tells the adapter whether it should refresh the list for the new items.
     */
    fun setNoteItems(noteItems: List<T>?, shouldNotifyDataChange: Boolean)

    fun getAdapterMode(): Int

    fun setAdapterMode(mode: Int)

    fun addOther()

    fun removeOther()
}
