/*
 * Blocks the text selection action mode while the edit fragment is in search mode. Otherwise the
 * mode starts with its menu untouched and its item clicks unhandled.
 */
package com.nearme.note.activity.richedit.search

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import com.nearme.note.activity.richedit.NoteViewEditFragment
import java.lang.ref.WeakReference

class SearchSelectionActionModeCallback(fragment: NoteViewEditFragment) : ActionMode.Callback2() {

    private val weakRef = WeakReference(fragment)

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        val fragment = weakRef.get()
        // A collected fragment or a null search controller counts as not searching, so the mode
        // starts.
        return !(fragment != null && fragment.searchOperationController?.isSearchMode() == true)
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false

    override fun onDestroyActionMode(mode: ActionMode?) {}

}
