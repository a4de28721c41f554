/*
 * Drives the panel from the search text. Non-empty text hides the placeholder and note list, shows
 * the search content layout, and passes the keyword to the view model and the search adapter.
 */
package com.oplus.note.card.note

import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.SearchView

class SearchQueryListener(private val fragment: NoteSelectPanelFragment) :
    SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String) = false

    override fun onQueryTextChange(newText: String): Boolean {
        fragment.binding?.listBinding?.animationView?.cancelAnimation()
        if (!TextUtils.isEmpty(newText)) {
            fragment.binding?.placeholder?.visibility = View.GONE
            fragment.binding?.listBinding?.contentLayout?.visibility = View.VISIBLE
            fragment.binding?.recyclerView?.visibility = View.GONE
            fragment.noteSelectViewModel.searchKeyword.value = newText
            fragment.searchAdapter.keyword = newText
        } else if (fragment.isRestoreFlag) {
            fragment.binding?.placeholder?.visibility = View.VISIBLE
            fragment.binding?.recyclerView?.visibility = View.VISIBLE
            fragment.binding?.listBinding?.contentLayout?.visibility = View.GONE
            // With no items in the note adapter, the fragment's own content layout is shown
            // instead of being hidden.
            if (fragment.noteSelectAdapter.itemCount == 0) {
                fragment.binding?.contentLayout?.visibility = View.VISIBLE
            } else {
                fragment.binding?.contentLayout?.visibility = View.GONE
            }
        }
        return true
    }
}
