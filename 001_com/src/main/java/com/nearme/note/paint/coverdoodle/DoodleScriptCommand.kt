/*
 * Wraps the doodle undo and redo of a cover paint view as a ScriptCommand, and logs a click event
 * through CloudLogUtils before passing each step to the view.
 */
package com.nearme.note.paint.coverdoodle

import com.heytap.cloudkit.libsync.metadata.CloudLogUtils
import com.nearme.note.MyApplication
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichRecyclerView
import command.ScriptCommand

/**
 * When coverPaintView is null, redo and undo still log their event but change nothing.
 */
class DoodleScriptCommand(recyclerView: RichRecyclerView, private val index: Int, val coverPaintView: CoverPaintView?) :
    ScriptCommand(recyclerView, index) {

    /**
     * 执行重做涂鸦操作
     */
    override fun redo() {
        CloudLogUtils.logEvent(MyApplication.Companion, "context", "2001033", "event_click_redo_paint_number", null)
        coverPaintView?.redo()
    }

    /**
     * 执行撤销涂鸦操作
     */
    override fun undo() {
        CloudLogUtils.logEvent(MyApplication.Companion, "context", "2001033", "event_click_undo_paint_number", null)
        coverPaintView?.undo()
    }
}
