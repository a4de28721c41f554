/*
 * Contract for a search-results adapter over item type T. Callers set the items and query strings,
 * then refresh through notifyDataSetChangedDelegate. They map positions to header checks, clicked
 * note guids and rich notes.
 */
package com.nearme.note.activity.richlist

import android.view.View
import com.oplus.note.repo.note.entity.RichNote

interface NoteSearchAdapterInterface<T> {

    fun setSearchNoteItems(searchNoteItems: MutableList<T>, isAiAskSupport: Boolean)

    fun notifyDataSetChangedDelegate()

    fun addPlaceHolderView(noteSearchView: View)

    fun isHeaderView(position: Int): Boolean

    fun getClickItemGuid(position: Int): String

    fun setQueryStringList(queryStringList: List<String>)

    /**
     * Defaults to null for adapters that have no rich note at a position.
     */
    fun getRichNode(position: Int): RichNote? = null
}
