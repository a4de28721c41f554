/*
 * Works as the main menu's DismissListener: a dismiss request starts the hide animation on the
 * main popup and on the colour picker, rather than closing either of them directly.
 */
package com.oplus.note.view.textselect

class PopupDismissCallback(private val menu: TextSelectMenu) :
    TextSelectPopupWindow.DismissListener {

    override fun onDismiss() {
        menu.mainPopup.let { popup ->
            if (popup.isShowing) {
                // popupHidden is set only when the main popup was actually showing.
                menu.popupHidden = true
                popup.animateShow(true)
            }
        }
        menu.colorPickerPopup?.let { popup ->
            if (popup.isShowing) {
                popup.animateShow(true)
            }
        }
    }
}
