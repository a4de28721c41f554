/*
 * Bottom sheet fragment base whose onStart catches any Throwable thrown by the superclass start
 * and logs its message at ERROR level, so a failing start does not crash the app.
 */
package com.nearme.note.view

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
/**
 * 捕获onStart中抛出的异常并记录日志
 */
open class NoteCOUIBottomSheetDialogFragment : COUIBottomSheetDialogFragment() {
    companion object {
        private const val TAG = "NoteCOUIBottomSheetDialogFragment"
    }
    override fun onStart() {
        try {
            super.onStart()
        } catch (ignored: Throwable) {
            NoteLoggers.defaultLogger.log(Log.ERROR, TAG, "error when onStart ${ignored.message}")
        }
    }
}
