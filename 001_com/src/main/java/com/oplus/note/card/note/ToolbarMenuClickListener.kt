/*
 * Routes a menu click by type: type 0 treats the target as the panel fragment, calls save and
 * reports the click as handled; any other type hands the item to the lasso toolbar wrapper and
 * returns its result.
 */
package com.oplus.note.card.note

import android.view.MenuItem
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.DeLassoToolbarWrapper

class ToolbarMenuClickListener(
    private val target: Any, private val type: Int
) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (type) {
            0 -> {
                (target as NoteSelectPanelFragment).apply {
                    save()
                }
                true
            }

            else -> {
                // A target of the wrong class for its type fails this cast with
                // ClassCastException.
                val paintToolBar = target as DeLassoToolbarWrapper
                paintToolBar.onAiMenuItemClick(item)
            }
        }
    }
}
