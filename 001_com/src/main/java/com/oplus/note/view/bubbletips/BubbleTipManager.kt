package com.oplus.note.view.bubbletips

import android.content.Context
import android.view.View
import com.garberex.appcompat.tooltips.COUIToolTips

/**
 * The editor's guide bubbles, one at a time: [toolTips] is the bubble on screen, [anchorView] the
 * view it points at and [currentTip] its key. Each key is also a preference that records the guide
 * as shown, so a guide appears once.
 */
class BubbleTipManager {

    companion object {
        const val IMAGE_SELECTION_MENU_GUIDE_KEY = "image_selection_menu_guide_key"
        private const val PREFS_NAME = "bubble_tips"

        fun isTipShown(context: Context, key: String): Boolean =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false)

        fun markTipShown(context: Context, key: String) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, true).apply()
        }

        /** Whether the image selection guide has yet to be shown. */
        fun shouldShowBubbleTip(context: Context): Boolean = !isTipShown(context, IMAGE_SELECTION_MENU_GUIDE_KEY)
    }

    var toolTips: COUIToolTips? = null

    var anchorView: View? = null

    var currentTip: String? = null

    val isShowing: Boolean
        get() = toolTips?.isShowing == true

    /** Hides the bubble on screen, if any, and forgets it. */
    fun dismiss() {
        toolTips?.dismiss()
        toolTips = null
        anchorView = null
        currentTip = null
    }
}
