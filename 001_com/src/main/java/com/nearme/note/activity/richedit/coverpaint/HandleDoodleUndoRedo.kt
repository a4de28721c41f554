package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.MyApplication

internal fun WVNoteViewEditFragmentCoverPaint.handleDoodleUndoRedo(isUndo: Boolean) {
    // The event is recorded before undo or redo, and is recorded even when mPaintView is null and
    // nothing changes.
    if (isUndo) {
        StatisticsUtils.setEventRecord(
            MyApplication.getAppContext(),
            "2001033",
            "event_click_undo_paint_number"
        )
        mPaintView?.undo()
    } else {
        StatisticsUtils.setEventRecord(
            MyApplication.getAppContext(),
            "2001033",
            "event_click_redo_paint_number"
        )
        mPaintView?.redo()
    }
}
