/*
 * Starts dragging a list item by casting its holder to NoteViewHolder.
 */
package com.nearme.note.main.note

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.activity.list.NoteViewHolder

suspend fun NoteListFragment.startListItemDrag(
    view: View,
    vibrate: Boolean,
    viewHolder: RecyclerView.ViewHolder,
) {
    // Any other holder type throws ClassCastException here.
    tryStartDrag(view, vibrate, viewHolder as NoteViewHolder)
}
