package com.oplus.note.view.bubbletips

import android.content.Context
import android.view.View
import com.garberex.appcompat.tooltips.COUIToolTips
import com.ixlalor.note.R

/**
 * Shows the finger-paint tip over [anchor] and hands its bubble to [manager]. With [arrowToRight]
 * (a tool bar along the side) the bubble is moved to the start of the anchor; without [tipsView]
 * attached to a window nothing shows.
 */
class ItemContentFactory(
    private val manager: BubbleTipsManager,
    private val tipsView: View,
    private val anchor: View,
    private val arrowToRight: Boolean,
    private val context: Context
) : Runnable {

    companion object {
        const val KEY_FINGER_PAINT = "open_finger_paint"
    }

    override fun run() {
        if (!tipsView.isAttachedToWindow || !anchor.isAttachedToWindow) {
            return
        }
        manager.popupWindow?.dismiss()
        val tips = COUIToolTips(context)
        tips.setContent(context.getString(R.string.open_finger_paint_tips_version1))
        tips.setDismissOnTouchOutside(true)
        val offsetX = if (arrowToRight) -anchor.width else 0
        tips.showWithDirection(anchor, COUIToolTips.ALIGN_TOP, true, offsetX, 0)
        manager.popupWindow = tips
        manager.keysStr = KEY_FINGER_PAINT
    }
}
