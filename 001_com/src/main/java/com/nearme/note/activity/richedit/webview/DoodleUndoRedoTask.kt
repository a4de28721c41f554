/*
 * Runs one undo or redo step on the fragment's paint view and first records a statistics click
 * event. The isUndo flag, fixed at construction, picks the direction.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.MyApplication
import com.nearme.note.util.StatisticsUtils
import com.valberen.vfxsdk.doodleengine.PaintView

class DoodleUndoRedoTask(
    private val isUndo: Boolean,
    private val fragment: WVNoteViewEditFragment
) {

    fun run() {
        if (isUndo) {
            StatisticsUtils.setEventActionNormal(MyApplication.appContext, "2001033", "event_click_undo_paint_number", null)
            // When mPaintView is null nothing is undone or redone, but the click event above has
            // already been recorded.
            fragment.mPaintView?.undo()
        } else {
            StatisticsUtils.setEventActionNormal(MyApplication.appContext, "2001033", "event_click_redo_paint_number", null)
            fragment.mPaintView?.redo()
        }
    }
}
