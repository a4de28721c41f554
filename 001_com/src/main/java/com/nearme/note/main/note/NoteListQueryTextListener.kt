/*
 * Passes search text changes to a weakly held NoteListFragment and returns false once it is gone.
 * Submit is never handled.
 */
package com.nearme.note.main.note

import androidx.appcompat.widget.SearchView
import java.lang.ref.WeakReference

class NoteListQueryTextListener(private val weakReference: WeakReference<NoteListFragment>) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(s: String): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        return weakReference.get()?.onQueryTextChange(newText) ?: false
    }

}
