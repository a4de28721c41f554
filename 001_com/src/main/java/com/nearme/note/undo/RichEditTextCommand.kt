/*
 * Undoes and redoes one text edit in a rich-edit item of the note list by deleting targetText at
 * start or inserting it again. Both directions go through handlerText, which picks delete or
 * insert from the direction and operatorType. It brackets the work with
 * notifyCommandState(true/false) so the callback knows a command is being applied.
 */
package com.nearme.note.undo

import android.util.Log
import com.nearme.note.activity.edit.NoteInfoListView
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.logger.NoteLoggers

class RichEditTextCommand(
    val mListView: NoteInfoListView,
    private val mPosition: Int,
    val callback: NotifyCommandCallback
) : RichEditCommand(mListView, mPosition, callback) {
    val tag = "RichEditTextCommand"
    override fun redo() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "redo : $this")
        handlerText(false)
    }

    override fun undo() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "undo : $this")
        StatisticsUtils.setEventUndoText()
        handlerText(true)
    }

    private fun handlerText(preCancel: Boolean) {
        getRichEdit {
            callback.notifyCommandState(true)
            try {
                it.requestFocus()
                // operator type 1: undoing it or redoing any other type removes the target text
                if (preCancel && operatorType == 1 || !preCancel && operatorType != 1) {
                    val editableText = it.editableText
                    if (editableText != null) {
                        // An end of -1 means the end is unknown. The computed value is stored back
                        // into the field, so later undo or redo calls on this command reuse it.
                        if (end == -1) {
                            if (count != -1 && editableText.length != count) {
                                // Shifts the end by how much the text length has changed since
                                // count was recorded. For example, start 5, a targetText of 3
                                // characters, count 10 and a current length of 12 give end 5 + 12
                                // - 10 + 3 = 10.
                                end = start + editableText.length - count + targetText.length
                                if (end < start) {
                                    // Text that has shrunk can push end below start, so it falls
                                    // back to the plain targetText length.
                                    end = start + targetText.length
                                }
                                NoteLoggers.untitledLogger.log(
                                    Log.DEBUG,
                                    tag,
                                    "delete change String ： start $start ,end $end"
                                )
                            } else {
                                end = start + targetText.length
                                NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "delete start $start ,end $end")
                            }
                        } else {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "delete start $start ,end $end")
                        }
                        // An empty or out-of-range span skips the delete, but the caret is still
                        // moved to start.
                        if (end > start && editableText.length >= end) {
                            editableText.delete(start, end)
                        }
                    }
                    it.setSelection(start)
                } else {
                    it.editableText?.insert(start, targetText)
                    // Without a known end, the caret goes right after the inserted text. Otherwise
                    // it goes to the stored end.
                    if (end == -1) {
                        it.setSelection(start + targetText.length)
                    } else {
                        it.setSelection(end)
                    }
                }
                //change title view
                mListView.noteInfoAdapter?.apply {
                    // Selects the title when the edited item's position is 0.
                    selectTitle(it?.position == 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val opName = if (preCancel) "undo" else "redo"
                NoteLoggers.untitledLogger.error(tag, "$opName exception : ${e.message}")
            }
            // Reached after the catch as well, so a failed edit still clears the applying state.
            callback.notifyCommandState(false)
        }
    }

    override fun toString(): String {
        return "RichEditTextCommand(mPosition=$mPosition, commandId=$commandId, start=$start, end=$end, operatorType=$operatorType, count=$count, targetText=$targetText)"
    }
}
