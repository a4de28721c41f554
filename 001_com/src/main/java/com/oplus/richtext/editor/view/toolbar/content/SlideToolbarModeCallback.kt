/*
 * Handles a mode change for the sliding toolbar. It logs both modes and re-enables sliding on 4→3.
 * It then passes the new mode to the editor, hides the sub-toolbar on certain transitions and
 * finally calls onModeChanged.
 */
package com.oplus.richtext.editor.view.toolbar.content

import logging.LogHolder

/**
 * 滑动样式下的ToolBar模式变更回调
 */
internal class SlideToolbarModeCallback(
    private val toolbar: SlideToolbar
) : (Int, Int) -> Unit {
    override fun invoke(modeType: Int, previousModeType: Int) {
        LogHolder.logger.log(3, "SlideToolbar", "toolbar callback modeType ($modeType, $previousModeType)")
        when {
            previousModeType == 4 && modeType == 3 -> {
                toolbar.setSlideEnabled(true)
            }
        }
        toolbar.editor.setEditModeType(modeType)
        when {
            // Leaving mode 4 for any mode but 3 hides the sub-toolbar, so 4→1 calls hideSubToolbar
            // twice.
            previousModeType == 4 && modeType != 3 -> {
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
        toolbar.onModeChanged(modeType, previousModeType)
    }
}
