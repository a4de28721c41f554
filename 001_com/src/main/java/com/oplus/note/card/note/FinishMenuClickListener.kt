/*
 * Finishes the hosting activity of the given fragment when the menu item is tapped, and reports
 * the click as handled.
 */
package com.oplus.note.card.note

import android.view.MenuItem

class FinishMenuClickListener(
    private val fragment: NoteSelectPanelFragment
) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        fragment.activity?.finish()
        return true
    }
}
