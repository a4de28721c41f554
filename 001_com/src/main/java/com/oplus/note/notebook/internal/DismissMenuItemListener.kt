/*
 * Dismisses the fragment's parent when that parent is a COUIBottomSheetDialogFragment, and always
 * reports the menu click as handled, even when there is no such parent.
 */
package com.oplus.note.notebook.internal

import android.view.MenuItem
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment

class DismissMenuItemListener(
    private val fragment: NotebookChooseFragment,
) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val parent = fragment.parentFragment
        val sheet = parent as? COUIBottomSheetDialogFragment
        sheet?.dismiss()
        return true
    }
}
