package com.oplus.note.view.bubbletips

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.COUIRecyclerView

/**
 * The bubble tips of the paint tool kit, one at a time: [keysStr] names the tip on screen and
 * [popupWindow] is its bubble; both are null while none shows.
 */
class BubbleTipsManager {

    companion object {
        /** The tips this version offers; each key is also the preference that turns its tip off. */
        @JvmField
        val tipsKeys: List<String> = listOf(ItemContentFactory.KEY_FINGER_PAINT)
    }

    var keysStr: String? = null

    var popupWindow: PopupWindow? = null

    /**
     * Drops the tip on screen, then, once [recyclerView] is at rest and [target] fully on screen,
     * shows the finger-paint tip at [target]; [tipsView] runs the check after the current layout.
     */
    fun setPopupWindowNULL(
        activity: Activity,
        tipsView: View,
        target: View,
        recyclerView: COUIRecyclerView?,
        isVertical: Boolean
    ) {
        popupWindow?.dismiss()
        popupWindow = null
        keysStr = null
        tipsView.post(VisibilityCheckTask(recyclerView, target, Rect(), tipsView, this, !isVertical, activity))
    }
}
