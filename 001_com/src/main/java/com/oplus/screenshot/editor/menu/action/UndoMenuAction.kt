/*
 * Undo menu action. Before undoing, it asks the edit record whether the undo limit is reached. If
 * it is, it shows a long toast and leaves the record untouched; otherwise it undoes exactly one
 * step.
 */
package com.oplus.screenshot.editor.menu.action

import android.content.Context
import android.widget.Toast
import com.oplus.migrate.backuprestore.NoteXmlParser
import com.oplus.note.baseres.R
import com.oplus.screenshot.editor.data.BaseEditorInfo

/**
 * 实现撤销操作
 * @param info 上下文环境
 */
class UndoMenuAction(private val info: BaseEditorInfo): NoteXmlParser(){

    override fun onExecute(context: Context, isNormal: Boolean) {
        super.onExecute(context, isNormal)
        if (info.editRecord.isLimitReached()) {
            Toast.makeText(context, R.string.toast_undo_limit, Toast.LENGTH_LONG).show()
        } else {
            info.editRecord.undo()
        }
    }

    override fun getLogTag(): String = "UndoMenuAction"

}
