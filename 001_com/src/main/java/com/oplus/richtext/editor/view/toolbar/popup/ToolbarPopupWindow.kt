package com.oplus.richtext.editor.view.toolbar.popup

import android.content.Context
import android.widget.PopupWindow

/**
 * The rich-text tool bar's pop-up of blocks: a tap on a block's row (MultiModeClickListener) hands
 * the block's operation to [onOpsClick].
 */
class ToolbarPopupWindow(context: Context, @JvmField val onOpsClick: (String) -> Unit) : PopupWindow(context) {
    companion object
}
