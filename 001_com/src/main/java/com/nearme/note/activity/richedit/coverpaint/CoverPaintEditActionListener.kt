/*
 * Edit-action callback for the cover-paint editor fragment: only delete triggers work, running the
 * fragment's pre-delete step, while the other actions only log or do nothing.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.widget.EditActionListener

private class CoverPaintEditActionListener(
    private val paint: WVNoteViewEditFragmentCoverPaint
) : EditActionListener {

    override fun insert() {
    }

    override fun replace() {
    }

    override fun delete() {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragmentCoverPaint", "aigcTextReWriteListener_delete")
        // The trailing lambda passed is empty, so no follow-up work is attached to the pre-delete
        // step.
        paint.beforeAigcDelete { }
    }

    fun copy() {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragmentCoverPaint", "aigcTextReWriteListener_copy")
    }

    override fun adjust(action: String?) {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragmentCoverPaint", "aigcTextReWriteListener_adjust$action")
        // A null or empty action is logged as an error and otherwise ignored.
        if (action.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.e("WVNoteViewEditFragmentCoverPaint", "adjust parameter error")
        }
    }

    override fun retry() {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragmentCoverPaint", "aigcTextReWriteListener_retry")
    }
}
