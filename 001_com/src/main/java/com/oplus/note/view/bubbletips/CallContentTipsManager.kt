package com.oplus.note.view.bubbletips

import android.graphics.Rect
import android.view.View
import android.widget.PopupWindow
import com.garberex.appcompat.tooltips.COUIToolTips

/**
 * Shows the bubble tip that points at the call content of a recording card in the editor, one at
 * a time: showing a new tip dismisses the one before.
 */
class CallContentTipsManager {

    /** The view the tip points at, while a tip is shown. */
    var anchorView: View? = null
        private set

    /** The bubble of the tip, while one is shown. */
    var popupWindow: PopupWindow? = null
        private set

    /**
     * Shows [content] in a bubble above the [rect] of [anchor] (below it when the rect is at the top
     * of the anchor). [closeCallback] runs when the tip goes away. Without an anchor nothing shows.
     */
    fun show(anchor: View?, rect: Rect, content: String, closeCallback: (() -> Unit)?) {
        dismiss()
        if (anchor == null) return
        val tips = COUIToolTips(anchor.context)
        tips.setContent(content)
        tips.setDismissOnTouchOutside(true)
        tips.setOnDismissListener { closeCallback?.invoke() }
        anchorView = anchor
        popupWindow = tips
        val direction = if (rect.top > rect.height()) COUIToolTips.ALIGN_TOP else COUIToolTips.ALIGN_BOTTOM
        tips.showWithDirection(anchor, direction, true, rect.centerX() - anchor.width / 2, rect.top)
    }

    /** Hides the tip, if one is shown. */
    fun dismiss() {
        popupWindow?.dismiss()
        popupWindow = null
        anchorView = null
    }
}
