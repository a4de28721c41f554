/*
 * Passes the current dark-theme flag on to a CoverPaintView, logging each call.
 */
package com.nearme.note.util

import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.CoverPaintView

object PaintViewThemeUtils {

    const val TAG = "PaintViewThemeUtils"

    /**
     * 切换CoverPaintView的黑暗主题标记
     */
    @JvmStatic
    fun updatePenColorForCurrentTheme(paintView: CoverPaintView?, isDark: Boolean) {
        // A null view makes the call a no-op, and nothing is logged.
        paintView ?: return
        NoteLoggers.untitledLogger.debug(TAG, "updatePenColorForCurrentTheme$isDark")
        paintView.setDarkTheme(isDark)
    }
}
