package com.nearme.note.activity.richedit.mark

import android.view.View
import com.garberex.appcompat.poplist.PopupListItem

/**
 * Each entry in itemList is a string resource id; the click callback receives that id, not the row
 * position.
 */
fun showListPop(anchor: View, itemList: IntArray, onItemClickListener: (Int) -> Unit): MarkMenuPopWindow {
    return MarkMenuPopWindow(anchor.context).apply {
        setItemList(itemList.map { PopupListItem(anchor.context.getString(it), true) })
        setOnItemClickListener { parent, view, position, id ->
            if (position in itemList.indices) {
                onItemClickListener(itemList[position])
            }
        }
        setDismissTouchOutside(true)
        showAtBelow(anchor)
    }
}
