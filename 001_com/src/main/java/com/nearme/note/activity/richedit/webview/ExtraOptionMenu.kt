/*
 * Builds and shows a popup list of insert actions and reports the chosen item's id to a single
 * callback. The gallery, photo and video items are always present, while the table, file, document
 * scan and text recognition items depend on the constructor flags. Each call to show rebuilds the
 * item list from those flags and creates a fresh popup before anchoring it to the given view.
 * Clicks come back through onItemClick, which maps the list position to the item id, invokes the
 * listener and dismisses the popup. Without a listener, a click only dismisses the popup.
 */
package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

/**
 * The popup menu for adding extra content (media, table, file, etc.).
 */
class ExtraOptionMenu(
    private val context: Context,
    private val supportScanner: Boolean,
    private val supportDocScan: Boolean,
    private val needTableAndFileMenus: Boolean
) : AdapterView.OnItemClickListener {

    /**
     * Menu ids are the values passed to the listener. ID_TABLE and ID_FILE appear only when
     * needTableAndFileMenus is true, ID_SCAN_DOC only with supportDocScan, and ID_DISTINGUISH_TEXT
     * only with supportScanner.
     */
    companion object {
        private const val TAG = "ExtraOptionMenu"

        const val ID_GALLERY = 0
        const val ID_TAKE_PHOTO = 1
        const val ID_TAKE_VIDEO = 2
        const val ID_TABLE = 3
        const val ID_FILE = 4
        const val ID_SCAN_DOC = 5
        const val ID_DISTINGUISH_TEXT = 6
    }

    /**
     * Only one listener is kept, and a later setOnMenuClickListener call replaces the earlier one.
     */
    private var listener: ((menuId: Int) -> Unit)? = null
    private var popup: COUIPopupListWindow? = null

    fun setOnMenuClickListener(listener: (menuId: Int) -> Unit) {
        this.listener = listener
    }

    private fun generatePopupIfNeed() {
        val resources = context.resources ?: return
        val itemList = ArrayList<PopupListItem>().apply {
            // Group ids split the list into sections: 1 for gallery and capture, 2 for table and
            // file, and 3 for the scan items.
            add(
                PopupListItem.Builder()
                    .setId(ID_GALLERY)
                    .setIconId(R.drawable.ic_gallery)
                    .setTitle(resources.getString(R.string.input_type_album))
                    .setGroupId(1)
                    .build()
            )
            add(
                PopupListItem.Builder()
                    .setId(ID_TAKE_PHOTO)
                    .setIconId(R.drawable.note_ic_take_photo)
                    .setTitle(resources.getString(R.string.take_photo))
                    .setGroupId(1)
                    .build()
            )
            add(
                PopupListItem.Builder()
                    .setId(ID_TAKE_VIDEO)
                    .setIconId(R.drawable.note_ic_take_video)
                    .setTitle(resources.getString(R.string.take_video))
                    .setGroupId(1)
                    .build()
            )
            if (needTableAndFileMenus) {
                add(
                    PopupListItem.Builder()
                        .setId(ID_TABLE)
                        .setIconId(R.drawable.ic_item_table_normal)
                        .setTitle(resources.getString(R.string.title_table))
                        .setGroupId(2)
                        .build()
                )
                add(
                    PopupListItem.Builder()
                        .setId(ID_FILE)
                        .setIconId(R.drawable.note_ic_files)
                        .setTitle(resources.getString(R.string.title_file))
                        .setGroupId(2)
                        .build()
                )
            }
            if (supportDocScan) {
                add(
                    PopupListItem.Builder()
                        .setId(ID_SCAN_DOC)
                        .setIconId(R.drawable.ic_doc_scan)
                        .setTitle(resources.getString(R.string.doc_scan))
                        .setGroupId(3)
                        .build()
                )
            }
            if (supportScanner) {
                add(
                    PopupListItem.Builder()
                        .setId(ID_DISTINGUISH_TEXT)
                        .setIconId(R.drawable.ic_distinguish_text)
                        .setTitle(resources.getString(R.string.content_description_ocr))
                        .setGroupId(3)
                        .build()
                )
            }
        }

        // Replaced on every call, so the popup always matches the current flags.
        // INPUT_METHOD_NOT_NEEDED lets the popup ignore the input method and draw over it.
        popup = COUIPopupListWindow(context).apply {
            inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        }
        popup?.apply {
            setDismissTouchOutside(true)
            setItemList(itemList)
            setOnItemClickListener(this@ExtraOptionMenu)
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes the popup's own item list, so with only the three default items, a
        // click at position 2 yields ID_TAKE_VIDEO. If the popup or its list is gone, the click is
        // dropped.
        val menuId = popup?.itemList?.get(position)?.id ?: return
        NoteLoggers.logger.log(Log.DEBUG, TAG, "onItemClick: menuId = $menuId")

        listener?.invoke(menuId)
        popup?.dismiss()
    }

    fun show(anchor: View) {
        generatePopupIfNeed()
        popup?.show(anchor)
    }
}
