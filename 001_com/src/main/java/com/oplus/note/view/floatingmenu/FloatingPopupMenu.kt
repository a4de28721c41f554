/*
 * Operations a floating popup menu offers: showing MenuItems at an anchor view with a click
 * listener, placing by gravity, point or anchor rectangle, and dismissing, resetting or recycling.
 */
package com.oplus.note.view.floatingmenu

import android.graphics.Rect
import android.view.MenuItem
import android.view.View
import android.widget.PopupWindow

interface FloatingPopupMenu {
    fun setOnDismissListener(listener: PopupWindow.OnDismissListener?)
    fun show(items: List<MenuItem>, listener: MenuItem.OnMenuItemClickListener, anchor: View)
    fun setGravity(gravity: Int)
    fun dismiss()
    fun isShowing(): Boolean
    fun recycle()
    fun setPosition(positionX: Float?, positionY: Float?)
    fun setAnchorRect(anchorBounds: Rect)
    fun reset()
}
