/*
 * Routes an undo or redo request to the paint view, first recording a click statistic event under
 * a shared event group.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.MyApplication
import com.oplus.statistics.OplusTrack

internal fun WVNoteViewEditFragmentCoverPaint.handleDoodleUndoRedo(isUndo: Boolean) {
    if (isUndo) {
        OplusTrack.onCommon(
            MyApplication.getAppContext(),
            "2001033",
            "event_click_undo_paint_number",
            null
        )
        // With no paint view attached, only the event is recorded.
        mPaintView?.undo()
    } else {
        OplusTrack.onCommon(
            MyApplication.getAppContext(),
            "2001033",
            "event_click_redo_paint_number",
            null
        )
        mPaintView?.redo()
    }
}
