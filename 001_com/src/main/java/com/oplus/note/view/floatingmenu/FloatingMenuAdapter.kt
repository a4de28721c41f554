/*
 * Supplies the rows of a FloatingMenuPanel's overflow list: each row is a menu button view bound
 * to a MenuItem and stretched to at least the panel's overflow width.
 */
package com.oplus.note.view.floatingmenu

import android.app.Activity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.ixlalor.note.R

class FloatingMenuAdapter(
    val host: FloatingMenuPanel,
    activity: Activity,
) : ArrayAdapter<MenuItem>(activity, 0) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val handler = host.overflowHolder
        val item: MenuItem? = getItem(position)
        // overflowSize must be set before rows are built, since !! throws NullPointerException
        // when it is null.
        val width = host.overflowSize!!.width

        // New views are bound once inside apply and get side padding; recycled views are rebound
        // below and keep the padding they were inflated with.
        val view = convertView
            ?: LayoutInflater.from(handler.context)
                .inflate(R.layout.floating_popup_menu_button, null as ViewGroup?)
                .apply {
                    if (item != null) {
                        FloatingMenuPanel.bindMenuItemView(item, this)
                    }
                    setPadding(handler.sidePadding, 0, handler.sidePadding, 0)
                }
        val itemView = view
        if (convertView != null && item != null) {
            FloatingMenuPanel.bindMenuItemView(item, itemView)
        }
        itemView.minimumWidth = width
        return itemView
    }
}
