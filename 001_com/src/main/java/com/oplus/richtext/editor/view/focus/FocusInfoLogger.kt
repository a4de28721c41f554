/*
 * Tracks which editor in a list has focus, together with its selection range, and offers a static
 * helper that hides the soft keyboard. The class is marked deprecated. updateInfo replaces all
 * three values at once and logs them. updateSelection changes only the range and keeps the
 * position.
 */
package com.oplus.richtext.editor.view.focus

import android.content.Context
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.oplus.note.logger.NoteLoggers

/**
 * 废弃的焦点控制
 */
@Deprecated("not recommended")
class FocusInfoLogger {
    companion object {
        fun hideSoftInput(ctx: Context?, view: View?) {
            NoteLoggers.untitledLogger.log(
                3,
                "FocusInfo",
                "focusInfo hideSoftInput,ctx=${ctx == null},view=${view == null},token=${view?.windowToken == null}"
            )
            // Without a context there is no InputMethodManager to ask, so nothing is hidden; the
            // log line above still records which inputs were null.
            if (ctx == null) return
            // A failing cast or call is logged instead of thrown, and a null view passes a null
            // token.
            runCatching {
                (ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(view?.windowToken, 0)
            }.onFailure { NoteLoggers.untitledLogger.errorWithThrowable("FocusInfo", "hideSoftInput onFailure", it) }
        }
    }

    /** The focused item of a list of editors (-1: none) and its selection. */
    var position = -1
        private set
    var start = 0
        private set
    var end = 0
        private set

    fun updateInfo(focusIndex: Int, currentStart: Int, currentEnd: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "FocusInfo", "FocusInfo updateInfo $focusIndex $currentStart $currentEnd")
        position = focusIndex
        start = currentStart
        end = currentEnd
    }

    fun updateSelection(currentStart: Int, currentEnd: Int) {
        start = currentStart
        end = currentEnd
    }
}
