/*
 * Dispatches list item clicks for two hosts chosen by type: 0 for the floating panel's menu list,
 * and any other value for an AigcTextToolbarView popup.
 */
package com.oplus.note.view.floatingmenu

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.oplus.richtext.editor.view.toolbar.view.AigcTextToolbarView

class ItemClickHandler(
    private val parent: ViewGroup,
    private val type: Int,
    private val arg: Any?
) : AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        when (type) {
            0 -> {
                (this.parent as FloatingMenuPanel.MenuListView).run {
                    val menuItem = adapter.getItem(position) as MenuItem
                    (arg as FloatingMenuPanel).itemClickListener?.onMenuItemClick(menuItem)
                }
            }
            else -> {
                (this.parent as AigcTextToolbarView).run{
                    @Suppress("UNCHECKED_CAST")
                    val callback = arg as ((String?) -> Unit)?

                    val isShowing = popupListWindow?.isShowing == true
                    if (isShowing) {
                        // Entries with a submenu leave the popup open; otherwise the key at the
                        // same position in popupItems goes to the callback, so those keys must
                        // follow the popup's item order.
                        val hasSubMenu = popupListWindow?.itemList?.get(position)?.hasSubMenu() ?: false
                        if (hasSubMenu) {
                            return
                        }
                        popupListWindow?.dismiss()
                        val errorKey = popupItems?.keys?.toList()?.get(position)
                        callback?.invoke(errorKey)
                    }
                }
            }
        }
    }
}
