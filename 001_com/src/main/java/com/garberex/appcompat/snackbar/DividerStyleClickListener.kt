package com.garberex.appcompat.snackbar

import android.view.View
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.statistics.OplusTrack

/**
 * A divider style picked in the tool panel's divider popup: kind 2 solid, 3 freehand, 4 dashed
 * (the double style is activity.list.ClickDispatcher kind 5). The target must be a RichTextToolPanel.
 */
class DividerStyleClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val style = when (kind) {
            2 -> "solid"
            3 -> "freehand"
            else -> "dashed"
        }
        val panel = target as RichTextToolPanel
        val ctx = panel.context
        // Tracking is skipped without a context, but the divider is still inserted.
        if (ctx != null) {
            OplusTrack.onCommon(ctx, "2001027", "event_rich_text_function_use", hashMapOf("function" to "divider_line", "style" to style))
        }
        panel.viewModel?.insertHorizontalRule(style)
        // The popup is dismissed before its reference is cleared, so it is not left showing.
        panel.colorPopupWindow?.dismiss()
        panel.colorPopupWindow = null
    }
}
