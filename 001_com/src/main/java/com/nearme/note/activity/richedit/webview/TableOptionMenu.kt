/*
 * Shows a popup list of table actions built from a TableMenuInfo and reports which action the user
 * picks. show passes the info to configMenus, which creates the popup and its full set of reusable
 * items on first use. configMenus then picks the subset that fits the current selection. A click
 * sends the item id to the click listener, records a statistic from the last info and closes the
 * popup. Closing the popup always runs the dismiss listener.
 */
package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.PopupWindow
import androidx.annotation.IntDef
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.nearme.note.activity.richedit.RichDataClipboardManager
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.data.TableMenuInfo
import com.oplus.richtext.editor.utils.OplusTrackReporter
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Registers itself on the popup as item, sub-menu and dismiss listener, so all popup callbacks
 * come back to this instance.
 */
class TableOptionMenu(private val context: Context) : AdapterView.OnItemClickListener,
    PopupWindow.OnDismissListener {

    /**
     * Created lazily by generatePopupIfNeed and kept for the life of this object, so a popup that
     * is showing can be moved and refilled.
     */
    private var popup: COUIPopupListWindow? = null

    /**
     * Every item that can appear, built once in a fixed order; configMenus selects from these same
     * objects, so title changes made there carry over to later calls.
     */
    private val items: ArrayList<PopupListItem> = ArrayList()

    /**
     * Holds a single listener, so each call to setOnTableMenuClickListener replaces the previous
     * one.
     */
    private var listener: ((Int) -> Unit)? = null

    private var dismissListener: (() -> Unit)? = null

    /**
     * The info from the most recent show call; statisticTableOperate reads it after a click to
     * choose the event value.
     */
    private var info: TableMenuInfo? = null

    companion object {
        const val ID_ADD_ROW = 0;
        const val ID_REMOVE_ROW = 1;
        const val ID_ADD_COLUMN = 2;
        const val ID_REMOVE_COLUMN = 3;
        const val ID_CUT = 4
        const val ID_COPY = 5
        const val ID_PASTE = 6
        const val ID_MOVE_UP = 7
        const val ID_MOVE_DOWN = 8
        const val ID_MOVE_LEFT = 9
        const val ID_MOVE_RIGHT = 10
        const val ID_SHARE_TO_PICTURE = 11

        private const val TAG = "TableOptionMenu"

        /**
         * Source-only annotation that limits Int parameters to the ID_ constants above; the order
         * inside IntDef does not matter.
         */
        @IntDef(
            ID_ADD_ROW,
            ID_REMOVE_ROW,
            ID_ADD_COLUMN,
            ID_REMOVE_COLUMN,
            ID_MOVE_LEFT,
            ID_MOVE_RIGHT,
            ID_MOVE_UP,
            ID_MOVE_DOWN,
            ID_CUT,
            ID_COPY,
            ID_PASTE,
            ID_SHARE_TO_PICTURE
        )
        @Retention(AnnotationRetention.SOURCE)
        annotation class TableMenuId
    }

    fun setOnTableMenuClickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun setOnTableMenuDismissListener(listener: () -> Unit) {
        this.dismissListener = listener
    }

    /**
     * Ignored when no popup exists or the clicked position yields no item id, so a click can never
     * send an id that is not in the shown list.
     */
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        popup?.let {
            val menuId = it.itemList?.get(position)?.id ?: return@let
            NoteLoggers.untitledLogger.d(TAG, "onItemClick: menuId = $menuId")
            // The listener runs before the statistic and before dismiss, so it sees the menu still
            // open and info unchanged.
            listener?.invoke(menuId)
            statisticTableOperate(adapterView?.context, menuId)
            // Dismissing here triggers onDismiss, so every handled click is followed by the
            // dismiss listener.
            dismiss()
        }
    }

    /**
     * Menu items are rebuilt from info on every call. A popup that is already showing is only
     * moved at its current size, its top again centred at the offsets in the anchor, not shown
     * again.
     */
    fun show(anchor: View, xOffPixel: Int, yOffPixel: Int, info: TableMenuInfo) {
        configMenus(info)
        popup?.let {
            if (it.isShowing) {
                val location = IntArray(2)
                anchor.getLocationInWindow(location)
                // Passing -1 for width and height keeps the current size. For example, with the
                // anchor at x=100, xOffPixel=50 and a popup width of 200, the left edge is
                // 100+50-100=50.
                it.update(location[0] + xOffPixel - it.width / 2, location[1] + yOffPixel, -1, -1)
            } else {
                it.show(anchor, xOffPixel, yOffPixel)
            }
        }
    }

    /**
     * Safe to call at any time; does nothing when the popup was never created or is already
     * hidden, so onDismiss runs only for a real close.
     */
    fun dismiss() {
        popup?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    private fun configMenus(info: TableMenuInfo) {
        // Stored before any item is chosen so that a later click is tracked against the selection
        // this menu was built for.
        this.info = info
        // Must run before the item lookups, because items stays empty until the popup is first
        // created.
        generatePopupIfNeed()

        val menuList = ArrayList<PopupListItem>()
        // Row actions appear only when rows are selected and no columns are. If both counts are
        // positive, or neither is, the row and column sections are both skipped and only the
        // clipboard and share items can appear.
        if (info.selectedRows > 0 && info.selectedCols <= 0) {
            if (info.canAddRow) {
                items.firstOrNull { it.id == ID_ADD_ROW }?.let {
                    menuList.add(it)
                }
            }

            if (info.canRemoveRow) {
                items.firstOrNull { it.id == ID_REMOVE_ROW }?.let {
                    // The shared item is renamed on each call. One row keeps the singular string;
                    // for example, 3 rows use the plural resource with the count 3. A later call
                    // with one row sets the singular title again.
                    it.setTitle(if (info.selectedRows == 1) context.getString(
                        R.string.table_delete_row) else context.resources.getQuantityString(
                        R.plurals.table_delete_rows, info.selectedRows, info.selectedRows))
                    menuList.add(it)
                }
            }

            if (info.canMoveUp) {
                items.firstOrNull { it.id == ID_MOVE_UP }?.let {
                    menuList.add(it)
                }
            }

            if (info.canMoveDown) {
                items.firstOrNull { it.id == ID_MOVE_DOWN }?.let {
                    menuList.add(it)
                }
            }
        }

        // The mirror of the row section for a column-only selection, with the same naming rule for
        // the delete item.
        if (info.selectedRows <= 0 && info.selectedCols > 0) {
            if (info.canAddCol) {
                items.firstOrNull { it.id == ID_ADD_COLUMN }?.let {
                    menuList.add(it)
                }
            }

            if (info.canRemoveCol) {
                items.firstOrNull { it.id == ID_REMOVE_COLUMN }?.let {
                    it.setTitle(if (info.selectedCols == 1) context.getString(
                        R.string.table_delete_column) else context.resources.getQuantityString(
                        R.plurals.table_delete_columns, info.selectedCols, info.selectedCols))
                    menuList.add(it)
                }
            }

            if (info.canMoveLeft) {
                items.firstOrNull { it.id == ID_MOVE_LEFT }?.let {
                    menuList.add(it)
                }
            }

            if (info.canMoveRight) {
                items.firstOrNull { it.id == ID_MOVE_RIGHT }?.let {
                    menuList.add(it)
                }
            }
        }

        // Cut, copy, paste and share are added after any row or column actions, so they always
        // come last and in this order.
        if (info.canCut) {
            items.firstOrNull { it.id == ID_CUT }?.let {
                menuList.add(it)
            }
        }

        if (info.canCopy) {
            items.firstOrNull { it.id == ID_COPY }?.let {
                menuList.add(it)
            }
        }

        if (info.canPaste) {
            // Paste needs both permission from info and data on the rich clipboard, so an empty
            // clipboard hides it.
            if (RichDataClipboardManager.isHaveData(context)) {
                items.firstOrNull { it.id == ID_PASTE }?.let {
                    menuList.add(it)
                }
            }
        }

        if (info.canShareToPicture) {
            items.firstOrNull { it.id == ID_SHARE_TO_PICTURE }?.let {
                menuList.add(it)
            }
        }

        // An empty list is still set when no condition matches, which leaves the popup with no
        // items.
        popup?.setItemList(menuList)
        // Titles may have changed on item objects the adapter already holds, so the list views are
        // told to redraw.
        notifyPopupListAdapterIfNeed()
    }

    private fun notifyPopupListAdapterIfNeed() {
        val container = popup?.contentView ?: return
        findAbsListViewAndNotify(container)
    }

    // Walks the popup's view tree and refreshes list adapters so changed item titles are shown
    private fun findAbsListViewAndNotify(container: View) {
        // Stops at the first AbsListView on each branch; adapters that are not BaseAdapter are
        // skipped without a refresh.
        if (container is AbsListView) {
            val bf = container.adapter as? BaseAdapter
            bf?.notifyDataSetChanged()
        } else if (container is ViewGroup) {
            val count = container.childCount
            for (index in 0 until count) {
                val child = container.getChildAt(index)
                findAbsListViewAndNotify(child)
            }
        }
    }

    private fun generatePopupIfNeed() {
        // Creation happens once, so items is filled only one time and never holds duplicates.
        if (popup != null) {
            return
        }

        popup = COUIPopupListWindow(context).also {
            it.setOnItemClickListener(this)
            // The same item handler serves sub-menu clicks, so any menu id goes through
            // onItemClick.
            it.setSubMenuClickListener(this)
            it.setOnDismissListener(this)

            val resources = context.resources

            // Each item's id must match an ID_ constant, because configMenus and onItemClick find
            // items only by id.
            val add_row = PopupListItem.Builder()
                .setId(ID_ADD_ROW)
                .setIconId(R.drawable.note_ic_table_add_row)
                .setTitle(resources.getString(R.string.table_add_row))
                .build()
            items.add(add_row)

            val remove_row = PopupListItem.Builder()
                .setId(ID_REMOVE_ROW)
                .setIconId(R.drawable.note_ic_delete_normal)
                .setTitle(resources.getString(R.string.table_delete_row))
                .build()
            items.add(remove_row)

            val add_column = PopupListItem.Builder()
                .setId(ID_ADD_COLUMN)
                .setIconId(R.drawable.note_ic_table_add_col)
                .setTitle(resources.getString(R.string.table_add_column))
                .build()
            items.add(add_column)

            val remove_column = PopupListItem.Builder()
                .setId(ID_REMOVE_COLUMN)
                .setIconId(R.drawable.note_ic_delete_normal)
                .setTitle(resources.getString(R.string.table_delete_column))
                .build()
            items.add(remove_column)

            val move_up = PopupListItem.Builder()
                .setId(ID_MOVE_UP)
                .setIconId(R.drawable.note_ic_table_move_up)
                .setTitle(resources.getString(R.string.table_move_up))
                .build()
            items.add(move_up)

            val move_down = PopupListItem.Builder()
                .setId(ID_MOVE_DOWN)
                .setIconId(R.drawable.note_ic_table_move_down)
                .setTitle(resources.getString(R.string.table_move_down))
                .build()
            items.add(move_down)

            val move_left = PopupListItem.Builder()
                .setId(ID_MOVE_LEFT)
                .setIconId(R.drawable.note_ic_table_move_left)
                .setTitle(resources.getString(R.string.table_move_left))
                .build()
            items.add(move_left)

            val move_right = PopupListItem.Builder()
                .setId(ID_MOVE_RIGHT)
                .setIconId(R.drawable.note_ic_table_move_right)
                .setTitle(resources.getString(R.string.table_move_right))
                .build()
            items.add(move_right)

            // The cut, copy, paste and share items carry group id 1, and the table editing items
            // set no group.
            val cut = PopupListItem.Builder()
                .setId(ID_CUT)
                .setIconId(R.drawable.note_ic_cut_normal)
                .setTitle(resources.getString(R.string.doodle_cut))
                .setGroupId(1)
                .build()
            items.add(cut)

            val copy = PopupListItem.Builder()
                .setId(ID_COPY)
                .setIconId(R.drawable.note_ic_copy_normal)
                .setTitle(resources.getString(R.string.doodle_copy))
                .setGroupId(1)
                .build()
            items.add(copy)

            val paste = PopupListItem.Builder()
                .setId(ID_PASTE)
                .setIconId(R.drawable.note_ic_paste)
                .setTitle(resources.getString(R.string.doodle_paste))
                .setGroupId(1)
                .build()
            items.add(paste)

            val share_to_picture = PopupListItem.Builder()
                .setId(ID_SHARE_TO_PICTURE)
                .setIconId(R.drawable.note_ic_share_normal)
                .setTitle(resources.getString(R.string.share_long_bitmap_richnote))
                .setGroupId(1)
                .build()
            items.add(share_to_picture)

        }
    }

    private fun statisticTableOperate(context: Context?, menuId: Int) {
        // Nothing is recorded if no menu has been configured yet.
        val info = info ?: return
        // Ids with no branch record nothing.
        when (menuId) {
            ID_ADD_ROW -> OplusTrackReporter.trackTableOperateMenu(0, context)
            ID_REMOVE_ROW -> OplusTrackReporter.trackTableOperateMenu(1, context)
            ID_ADD_COLUMN -> OplusTrackReporter.trackTableOperateMenu(7, context)
            ID_REMOVE_COLUMN -> OplusTrackReporter.trackTableOperateMenu(8, context)
            ID_COPY -> {
                // Copy, cut and paste report one value for a row selection and another for every
                // other selection, based on selectedRows in the stored info.
                OplusTrackReporter.trackTableOperateMenu(if (info.selectedRows > 0) 2 else 9, context)
            }
            ID_CUT -> {
                OplusTrackReporter.trackTableOperateMenu(if (info.selectedRows > 0) 3 else 10, context)
            }
            ID_PASTE -> {
                OplusTrackReporter.trackTableOperateMenu(if (info.selectedRows > 0) 4 else 11, context)
            }
            ID_MOVE_UP -> OplusTrackReporter.trackTableOperateMenu(5, context)
            ID_MOVE_DOWN -> OplusTrackReporter.trackTableOperateMenu(6, context)
            ID_MOVE_LEFT -> OplusTrackReporter.trackTableOperateMenu(12, context)
            ID_MOVE_RIGHT -> OplusTrackReporter.trackTableOperateMenu(13, context)
            ID_SHARE_TO_PICTURE -> OplusTrackReporter.trackTableOperateMenu(14, context)
        }
    }

    /**
     * Runs however the popup closes, including closes started by the popup itself and closes after
     * a click.
     */
    override fun onDismiss() {
        dismissListener?.invoke()
    }

}
