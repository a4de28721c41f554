/*
 * Text selection action mode callback for the third log content view. It rebuilds the menu to
 * copy, an optional edit item, share and select all, and reacts to clicks on them. Copy, share and
 * select all only send an OplusTrack event. Edit calls editCallback with the view and its
 * position.
 */
package com.nearme.note.view

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import com.nearme.note.MyApplication
import com.ixlalor.note.R
import com.oplus.statistics.OplusTrack
class ThirdLogActionModeCallback(
    val content: ThirdLogContentTextView,
    val pos: Int,
    val uiMode: Int
) : ActionMode.Callback2() {
    companion object {
        const val TAG = "ThirdLogActionModeCallback"
    }

    var editCallback: ((ThirdLogContentTextView, Int) -> Unit)? = null

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.copy -> OplusTrack.onCommon(MyApplication.appContext, "2001036", "full_record_text_select_copy", null)
            android.R.id.shareText -> OplusTrack.onCommon(MyApplication.appContext, "2001036", "full_record_text_select_share", null)
            R.id.edit -> editCallback?.invoke(content, pos)
            android.R.id.selectAll -> OplusTrack.onCommon(MyApplication.appContext, "2001036", "full_record_text_select_wide_selection", null)
        }
        // Returning false marks the item as not handled, so the standard handling of copy, share
        // or select all continues after the tracking event.
        return false
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "onDestroyActionMode")
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        if (menu == null) {
            return false
        }
        // Inflating appends these items to whatever the menu already holds. The four items are
        // looked up, then the menu is cleared and only those found are added back.
        mode?.menuInflater?.inflate(R.menu.menu_third_log_action_mode, menu)
        val copy = menu.findItem(android.R.id.copy)
        val share = menu.findItem(android.R.id.shareText)
        val selectAll = menu.findItem(android.R.id.selectAll)
        val edit = menu.findItem(R.id.edit)
        // 只保留复制、编辑、分享和全选项
        menu.clear()
        if (copy != null) {
            menu.add(copy.groupId, copy.itemId, copy.order, copy.title)
        }
        if (uiMode == 1 && edit != null) {
            // Edit is added only when uiMode is 1. It takes copy's group and order when copy
            // exists, so it sorts next to copy.
            menu.add(copy?.groupId ?: edit.groupId, edit.itemId, copy?.order ?: edit.order, edit.title)
        }
        if (share != null) {
            menu.add(share.groupId, share.itemId, share.order, share.title)
        }
        if (selectAll != null) {
            // Select all is added back with the select_extend string instead of its own title.
            menu.add(
                selectAll.groupId,
                selectAll.itemId,
                selectAll.order,
                R.string.select_extend
            )
        }
        return true
    }
}
