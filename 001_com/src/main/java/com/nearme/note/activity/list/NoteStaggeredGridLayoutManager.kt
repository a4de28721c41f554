package com.nearme.note.activity.list

import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * The staggered grid of the note lists; the lists subclass it to decide when it scrolls.
 */
open class NoteStaggeredGridLayoutManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation)
