/*
 * Toggles a popup by type: it first dismisses any shown window, then rebuilds and shows a
 * different type, or hides the popup view when the type is unchanged.
 */
package com.oplus.richtext.editor.view.toolbar.popup

import android.view.View

internal class RichBasePopupWindowShowAction(
    private val popup: RichBasePopupWindow,
    private val type: Int,
    private val isLarge: Boolean,
    private val anchorView: View
) : () -> Unit {
    override fun invoke() {
        // 先dismiss当前popup
        popup.popupWindow?.dismiss()
        // currentType is updated only after showPopup, so that call still sees the previous type.
        if (popup.currentType != type) {
            popup.releasePopup(type, isLarge)
            popup.showPopup(type, isLarge, anchorView)
            popup.currentType = type
        } else {
            popup.visibility = View.GONE
        }
    }
}
