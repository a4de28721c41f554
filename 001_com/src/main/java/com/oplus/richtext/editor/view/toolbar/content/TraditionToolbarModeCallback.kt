/*
 * Handles a mode change for the traditional toolbar. Entering mode 3 from 4 or 1 re-enables
 * sliding, and leaving 4 for any other mode resets editor state and hides the sub-toolbar. The
 * bottom bar is hidden only in mode 6. The editor and onModeChanged see the new mode only after
 * these view changes.
 */
package com.oplus.richtext.editor.view.toolbar.content

import android.view.View
import logging.LogHolder

/**
 * 传统样式下的ToolBar模式变更回调
 */
internal class TraditionToolbarModeCallback(
    private val toolbar: TraditionToolbar
) : (Int, Int) -> Unit {
    override fun invoke(modeType: Int, previousModeType: Int) {
        LogHolder.logger.log(4, "TraditionToolbar", "toolbar callback modeType ($modeType, $previousModeType)")
        if (modeType == 3) {
            if (previousModeType == 4 || previousModeType == 1) {
                toolbar.setSlideEnabled(true)
            }
        }
        when {
            // The editor state is reset before hideSubToolbar runs; the 4→3 case skips both.
            previousModeType == 4 && modeType != 3 -> {
                toolbar.resetEditorState()
                toolbar.hideSubToolbar()
            }
        }
        when {
            modeType == 1 -> {
                toolbar.hideSubToolbar()
            }
        }
        when {
            previousModeType == 1 && modeType == 5 -> {
                toolbar.hideSubToolbar()
            }
        }
        when {
            // Every mode other than 6 restores VISIBLE, so leaving mode 6 shows the bar again.
            modeType == 6 -> {
                toolbar.bottomBar.visibility = View.GONE
            }
            else -> {
                toolbar.bottomBar.visibility = View.VISIBLE
            }
        }
        toolbar.editor.setEditModeType(modeType)
        toolbar.onModeChanged(modeType, previousModeType)
    }
}
