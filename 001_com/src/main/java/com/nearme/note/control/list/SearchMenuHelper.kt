/*
 * Shows a popup menu for one search result in the note list and sends the chosen item to the
 * fragment's note actions. showPopUpMenu stores the pressed result in mSearchItem. It then picks
 * one of three menu layouts from the result's recycle time and the current folder's encrypted
 * flag, and builds matching items. The click handler maps the position back through the same
 * layout. Every action reads mSearchItem, so it acts on the result from the latest showPopUpMenu
 * call.
 */
package com.nearme.note.control.list

import android.content.Context
import android.content.res.ColorStateList
import android.util.Log
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.util.ConfigUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.search.NoteSearchResultItem

class SearchMenuHelper(fragment: NoteListFragment) {

    companion object {

        /** The search item menu's dismiss listener (DismissDispatcher): the window is dismissed. */
        @JvmStatic
        fun dismissPopUp(window: COUIPopupListWindow) {
            window.dismiss()
        }

        private const val TAG = "SearchMenuHelper"

        /**
         * A result with a recycle time above zero gets the recycle-bin layout, which wins over the
         * encrypted-folder layout.
         */
        private const val MENU_TYPE_NORMAL = 0
        private const val MENU_TYPE_ENCRYPTED = 1
        private const val MENU_TYPE_DELETE = 2

        /**
         * These are positions in the normal layout and must match the order in which
         * createMenuItems adds items, because clicks are dispatched by index.
         */
        private const val MENU_ITEM_MOVE = 0
        private const val MENU_ITEM_ENCRYPT = 1
        private const val MENU_ITEM_TOP = 2
        private const val MENU_ITEM_DELETE = 3

        /**
         * The encrypted layout has no Move item, so each later position is one lower than in the
         * normal layout.
         */
        private const val MENU_ENCRYPTED_ITEM_ENCRYPT = 0
        private const val MENU_ENCRYPTED_ITEM_TOP = 1
        private const val MENU_ENCRYPTED_ITEM_DELETE = 2

        /**
         * Recycle-bin layout positions: Recover first, then complete delete.
         */
        private const val MENU_DELETE_ITEM_RECOVER = 0
        private const val MENU_DELETE_ITEM_COMPLETE_DELETE = 1
    }

    private var mFragment: NoteListFragment = fragment
    private var mSearchItem: NoteSearchResultItem? = null
    /**
     * The setter is exposed to Java as setIsClickEncrypt. The flag is reset on every menu click
     * and set to true only when the encrypt item of the normal layout is chosen.
     */
    @set:JvmName("setIsClickEncrypt")
    var isClickEncrypt = false

    fun showPopUpMenu(
        context: Context,
        anchor: View,
        itemPos: Int
    ) {
        // Kept in a field so that the menu builder and the click handlers, which run after
        // dismissal, know which result was pressed. A later call replaces it.
        mSearchItem = mFragment.searchAdapter.getItem(itemPos)
        // A missing item counts as not deleted. For example, a recycle time of 0 gives false.
        val isDeleted = (mSearchItem?.getRecycleTime() ?: 0L) > 0
        val isEncrypted = mFragment.noteListViewModel.currentFolder.value?.encrypted == 1
        // Example: recycle time 5000 in an encrypted folder gives MENU_TYPE_DELETE, while recycle
        // time 0 with encrypted == 1 gives MENU_TYPE_ENCRYPTED.
        val menuType = if (isDeleted) MENU_TYPE_DELETE else if (isEncrypted) MENU_TYPE_ENCRYPTED else MENU_TYPE_NORMAL
        // The window is anchored at the centre of the pressed view.
        COUIPopupListWindow(context).apply {
            setItemList(createMenuItems(context, menuType))
            // The window is dismissed and the fragment receives the pressed note id before the
            // action is dispatched.
            setOnItemClickListener { _, _, position, _ ->
                if (isShowing) {
                    dismiss()
                }
                mFragment.setSearchLongClickNoteId(mSearchItem?.getId())
                isClickEncrypt = false
                onMenuItemClick(position, menuType)
            }
            setUseBackgroundBlur(true)
            setOnDismissListener(DismissDispatcher(this, 0))
        }.show(anchor, anchor.width / 2, anchor.height / 2)
    }

    private fun createPopupListItem(context: Context, @StringRes title: Int, @DrawableRes icon: Int): PopupListItem {
        val builder = PopupListItem.Builder()
        builder.setTitle(context.getString(title))
        builder.setIconId(icon)
        return builder.build()
    }

    /**
     * The icon tint and the title colour both come from the theme's couiColorError attribute. If
     * the drawable cannot be resolved, setIcon receives null.
     */
    private fun createRedItem(context: Context, @StringRes title: Int, @DrawableRes icon: Int): PopupListItem {
        val builder = PopupListItem.Builder()
        builder.setTitle(context.getString(title))
        builder.setForceTint(0)
        builder.setIcon(AppCompatResources.getDrawable(context, icon)?.apply {
            setTintList(ColorStateList.valueOf(COUIContextUtil.getAttrColor(context, R.attr.couiColorError)))
        })
        builder.setTitleColorList(ColorStateList.valueOf(COUIContextUtil.getAttrColor(context, R.attr.couiColorError)))
        return builder.build()
    }

    /**
     * The order in which items are added defines the click positions that onMenuItemClick matches.
     * Adding or reordering entries means updating the matching position constants.
     */
    private fun createMenuItems(context: Context, menuType: Int): List<PopupListItem> {
        val items = arrayListOf<PopupListItem>()

        if (menuType == MENU_TYPE_DELETE) {
            items.add(createPopupListItem(context, R.string.recover, R.drawable.note_color_menu_ic_recover))
            items.add(createRedItem(context, R.string.remove_completely, R.drawable.note_ic_delete))
        } else {
            val isEncrypted = menuType == MENU_TYPE_ENCRYPTED
            if (!isEncrypted) {
                items.add(createPopupListItem(context, R.string.note_move, R.drawable.color_menu_ic_move))
            }
            // A top time above zero switches this item to the cancel-top text and icon.
            val isTopped = (mSearchItem?.getTopTime() ?: 0) > 0
            items.add(
                createPopupListItem(
                    context,
                    if (isEncrypted) R.string.set_unencrypted_to_folder else R.string.set_encrypted_to_folder,
                    if (isEncrypted) R.drawable.note_ic_decrypt else R.drawable.note_ic_encrypt
                )
            )
            items.add(
                createPopupListItem(
                    context,
                    if (isTopped) R.string.option_note_cancel_toped else R.string.option_note_top,
                    if (isTopped) R.drawable.color_menu_ic_un_topped else R.drawable.color_menu_ic_topped
                )
            )
            items.add(createRedItem(context, R.string.delete_button, R.drawable.note_ic_delete))
        }
        return items
    }

    /**
     * Builds a one-entry map from the stored result's id to its note type, PAINT or TEXT, paired
     * with isTopped. Only the top action passes a non-default isTopped.
     */
    private fun getPair(isTopped: Boolean = false): Pair<Map<String, RichNoteItem.NoteType>, Boolean> {
        return hashMapOf(Pair<String, RichNoteItem.NoteType>(
            mSearchItem?.getId() ?: "",
            if (mSearchItem?.isPaintNote() == true) RichNoteItem.NoteType.PAINT else RichNoteItem.NoteType.TEXT
        )) to isTopped
    }

    /**
     * A position that matches no constant in the chosen layout does nothing.
     */
    private fun onMenuItemClick(position: Int, menuType: Int) {
        when (menuType) {

            MENU_TYPE_NORMAL -> {
                when (position) {
                    MENU_ITEM_MOVE -> onMoveButtonClicked()
                    MENU_ITEM_ENCRYPT -> onEncryptButtonClicked(false)
                    MENU_ITEM_TOP -> onTopButtonClicked()
                    MENU_ITEM_DELETE -> onDeleteButtonClicked()
                }
            }

            MENU_TYPE_ENCRYPTED -> {
                when (position) {
                    MENU_ENCRYPTED_ITEM_ENCRYPT -> onEncryptButtonClicked(true)
                    MENU_ENCRYPTED_ITEM_TOP -> onTopButtonClicked()
                    MENU_ENCRYPTED_ITEM_DELETE -> onDeleteButtonClicked()
                }
            }

            MENU_TYPE_DELETE -> {
                when (position) {
                    MENU_DELETE_ITEM_RECOVER -> onRecoverButtonClicked()
                    MENU_DELETE_ITEM_COMPLETE_DELETE -> onCompleteDeleteButtonClicked()
                }
            }
        }
    }

    private fun onMoveButtonClicked() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onMoveButtonClicked")
        // A missing folder guid is passed as an empty id.
        val folderId = mSearchItem?.getFolderGuid() ?: ""
        mFragment.moveNotes(getPair(), folderId, false)
    }

    private fun onEncryptButtonClicked(isEncrypted: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onEncryptButtonClicked")
        var folder : Folder? = null
        // From the normal layout, the target is the first folder that FolderFactory reports as the
        // all-notes folder. From the encrypted layout, it is the list's current folder converted
        // with toFolder. Either can be null when nothing matches.
        if (!isEncrypted) {
            isClickEncrypt = true
            folder = mFragment.notebookAgent.getFolders().firstOrNull {
                FolderFactory.isAllNotesFolder(it)
            }
        } else {
            folder = mFragment.noteListViewModel.currentFolder.value?.toFolder()
        }
        mFragment.noteEncrypt(getPair(), FolderInfo(folder), false)
    }

    private fun onTopButtonClicked() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTopButtonClicked")
        // The topped state before the click is passed through getPair, so the fragment can tell
        // whether to top or cancel topping.
        val isTopped = (mSearchItem?.getTopTime() ?: 0) > 0
        val folderId = mSearchItem?.getFolderGuid()
        // The folder is found by the result's folder guid. With no match, FolderInfo is built from
        // null.
        val folder = mFragment.notebookAgent.getFolders().firstOrNull {
            folderId == it.guid
        }
        mFragment.noteTopped(getPair(isTopped), FolderInfo(folder))
    }

    private fun onDeleteButtonClicked() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDeleteButtonClicked")
        val folderId = mSearchItem?.getFolderGuid()
        val folder = mFragment.notebookAgent.getFolders().firstOrNull {
            folderId == it.guid
        }
        // ConfigUtils.isNotAllowSyncEncryptNoteToCloud is read when the item is clicked, not when
        // the menu is built.
        mFragment.noteDelete(FolderInfo(folder), getPair(), false, ConfigUtils.isNotAllowSyncEncryptNoteToCloud)
    }

    private fun onRecoverButtonClicked() {
        // Recover and complete delete take the id and type directly instead of the map from
        // getPair.
        val noteId = mSearchItem?.getId() ?: ""
        val noteType = if (mSearchItem?.isPaintNote() == true) RichNoteItem.NoteType.PAINT else RichNoteItem.NoteType.TEXT
        mFragment.noteRecover(noteId, noteType, false)
    }

    private fun onCompleteDeleteButtonClicked() {
        val noteId = mSearchItem?.getId() ?: ""
        // The type check repeats the one in getPair: a paint note becomes PAINT and anything else
        // TEXT, including a missing result.
        val noteType = if (mSearchItem?.isPaintNote() == true) RichNoteItem.NoteType.PAINT else RichNoteItem.NoteType.TEXT
        mFragment.noteDeleteCompletely(noteId, noteType, false)
    }

}
