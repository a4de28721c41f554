/*
 * Base for floating menus that dismiss their popup on a MenuItem click and pass the item, cast to
 * T, to a typed listener; the popup, anchor bounds and start point are public state that
 * subclasses and the lifecycle observer read and clear.
 */
package com.oplus.note.view.floatingmenu

import android.graphics.Rect
import android.view.MenuItem

abstract class BaseFloatingMenu<T : FloatingMenuItem> : MenuItem.OnMenuItemClickListener {

    var popupMenu: FloatingPopupMenu? = null
    var itemClickListener: OnItemClickListener<T>? = null

    var anchorBounds: Rect? = null

    var startX: Float? = null
    var startY: Float? = null

    var menuShowing: Boolean = false

    interface OnItemClickListener<T : FloatingMenuItem> {
        fun onMenuItemClick(item: T): Boolean
    }

    /**
     * Returns true only when a popup exists and was showing, after dismissing it; otherwise
     * nothing happens.
     */
    fun dismissPopup(): Boolean {
        val menu = popupMenu
        if (menu == null || !menu.isShowing()) {
            return false
        }
        popupMenu?.dismiss()
        return true
    }

    @Suppress("UNCHECKED_CAST")
    override fun onMenuItemClick(item: MenuItem): Boolean {
        popupMenu?.dismiss()
        // Returns false when no listener is set.
        return itemClickListener?.onMenuItemClick(item as T) ?: false
    }
}
