/*
 * Caches the title and size text views of a search section header so binding needs no lookups.
 */
package com.nearme.note.activity.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R

internal class NoteSearchTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleTv = view.findViewById<TextView>(R.id.title_tv)
    val sizeTv = view.findViewById<TextView>(R.id.size_tv)
}
