/*
 * Undoes and redoes a to-do checkbox click by calling onClick again on every CheckableSpan that
 * getSpans returns for start..end. Undo and redo run exactly the same step.
 */
package com.nearme.note.undo

import android.util.Log
import com.nearme.note.activity.edit.NoteInfoListView
import com.nearme.note.editor.span.CheckableSpan
import com.oplus.note.logger.NoteLoggers

class RichEditTodoClickCommand(
    mListView: NoteInfoListView,
    private val mPosition: Int,
    val callback: NotifyCommandCallback
) : RichEditCommand(mListView, mPosition, callback) {
    val tag = "RichEditTodoClickCommand"
    override fun redo() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "redo : $this")
        todoClick()
    }

    override fun undo() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "undo : $this")
        todoClick()
    }

    private fun todoClick() {
        // notifyCommandState(true/false) brackets the clicks. The false call comes after the
        // catch, so an exception thrown from a span still ends the applying state.
        getRichEdit { editText ->
            callback.notifyCommandState(true)
            try {
                editText.editableText?.getSpans(start,end, CheckableSpan::class.java)?.forEach {
                    it?.apply {
                        onClick()
                    }
                }
            } catch (e: Exception) {
                NoteLoggers.untitledLogger.error(tag, "todoClick exception : ${e.message}")
            }
            callback.notifyCommandState(false)
        }
    }

    override fun toString(): String {
        return "RichEditTodoClickCommand(mPosition=$mPosition, commandId=$commandId, start=$start, end=$end, operatorType=$operatorType, count=$count )"
    }


}
