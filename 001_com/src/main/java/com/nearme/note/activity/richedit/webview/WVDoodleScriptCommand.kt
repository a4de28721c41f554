/*
 * Undo/redo command for doodle strokes. Each call first passes an event name for the action to
 * l_2.m, then delegates to the CoverPaintView. When the view is null, only the l_2.m call takes
 * place.
 */
package com.nearme.note.activity.richedit.webview

import bb.BaseCommand
import com.heytap.cloudkit.libsync.metadata.l_2
import com.nearme.note.MyApplication
import com.oplus.richtext.editor.view.CoverPaintView

class WVDoodleScriptCommand(private val coverPaintView: CoverPaintView?) : BaseCommand() {
    override fun redo() {
        l_2.m(
            MyApplication.Companion,
            "context",
            "2001033", "event_click_redo_paint_number",
            null
        )
        coverPaintView?.redo()
    }

    override fun undo() {
        l_2.m(
            MyApplication.Companion,
            "context",
            "2001033", "event_click_undo_paint_number",
            null
        )
        coverPaintView?.undo()
    }

}
