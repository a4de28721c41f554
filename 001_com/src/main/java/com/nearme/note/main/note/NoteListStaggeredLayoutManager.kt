/*
 * Allows vertical scrolling only when the base manager and NoteListFragment.canScrollVertically,
 * given the weakly held fragment, both allow it.
 */
package com.nearme.note.main.note

import com.nearme.note.activity.list.NoteStaggeredGridLayoutManager
import java.lang.ref.WeakReference

class NoteListStaggeredLayoutManager(private val weakReference: WeakReference<NoteListFragment>) :
    NoteStaggeredGridLayoutManager(1, 1) {

    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically() && NoteListFragment.canScrollVertically(weakReference)
    }
}
