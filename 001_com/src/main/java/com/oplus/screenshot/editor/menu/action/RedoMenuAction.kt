/*
 * Redo menu action: each execution asks the editor info's edit record to redo one step. The value
 * redo returns is ignored, so a redo with nothing to redo produces no feedback.
 */
package com.oplus.screenshot.editor.menu.action

import android.content.Context
import com.oplus.migrate.backuprestore.NoteXmlParser
import com.oplus.screenshot.editor.data.BaseEditorInfo

/**
 * 重做菜单项的操作
 * 用户撤销后歩歩恢复的操作
 * @param info 上下文环境
 */
class RedoMenuAction(private val info: BaseEditorInfo) : NoteXmlParser() {

    override fun onExecute(context: Context, isNormal: Boolean) {
        super.onExecute(context, isNormal)
        info.editRecord.redo()
    }

    override fun getLogTag(): String = "RedoMenuAction"

}
