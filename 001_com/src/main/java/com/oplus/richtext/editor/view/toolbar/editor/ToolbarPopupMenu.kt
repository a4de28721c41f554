package com.oplus.richtext.editor.view.toolbar.editor

import android.content.Context
import android.view.View
import com.garberex.appcompat.poplist.COUIPopupListWindow

/**
 * The "more" menu of the editor tool bar on a pad: a popup list of insert actions (album, camera,
 * video, table, file and, where supported, document scan and text recognition). The web-view
 * editor builds the list window and its items on first show; a click reports the item's id to
 * [onItemClickListener] and closes the list, and closing it calls [onDismissListener].
 */
class ToolbarPopupMenu(
    val context: Context,
    val supportDocScan: Boolean,
    val supportScanner: Boolean,
) {
    /** One entry of the list: its id, title and icon, and the section it is grouped in. */
    data class Item(val id: String, val titleRes: Int, val iconRes: Int, val groupId: Int)

    val items: MutableList<Item> = mutableListOf()
    var popupWindow: COUIPopupListWindow? = null
    var anchorView: View? = null
    var onItemClickListener: ((String) -> Unit)? = null
    var onDismissListener: (() -> Unit)? = null
}
