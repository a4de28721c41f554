/*
 * Bare RecyclerView view holder that only wraps the given item view.
 */
package com.nearme.note.activity.richlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RichNoteListHolder5(view: View) : RecyclerView.ViewHolder(view)
