/*
 * Reacts to scrolling of the text-selection menu in two ways: it closes the colour picker popup if
 * that popup is open, and it fades the second and third icon views to show which end of the strip
 * still has hidden items. The scroll range comes from menu.savedScrollX and the direction from
 * menu.isRtl. A boolean shared with the creator records whether the strip is between its ends, so
 * the mid-scroll fade is started only once.
 */
package com.oplus.note.view.textselect

import android.view.View
import kotlin.jvm.internal.Ref

class MenuScrollListener(
    private val menu: TextSelectMenu,
    private val scrolled: Ref.BooleanRef
) : View.OnScrollChangeListener {

    override fun onScrollChange(
        v: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // 颜色选择弹窗若可见则隐藏
        menu.colorPickerPopup?.let { popup ->
            if (!popup.pendingHide && popup.isShowing) {
                // The picker is closed at once (animateShow(false) dismisses without animation);
                // pendingHide skips a popup that the touch interceptor has already marked for
                // hiding.
                popup.animateShow(false)
            }
        }

        // 若不可滚动则终止
        if (menu.savedScrollX > 0) {
            // RTL swaps the ends; for example, savedScrollX = 80 gives start = 0 and end = 80 in
            // LTR, and start = 80 and end = 0 in RTL.
            val start = if (menu.isRtl) menu.savedScrollX else 0
            val end = if (menu.isRtl) 0 else menu.savedScrollX

            if (scrollX == start) {
                TextSelectMenu.animateAlpha(menu.iconViewSecond, 0f)
                TextSelectMenu.animateAlpha(menu.iconViewThird, 1f)
                scrolled.element = false
            } else if (scrollX == end) {
                TextSelectMenu.animateAlpha(menu.iconViewSecond, 1f)
                TextSelectMenu.animateAlpha(menu.iconViewThird, 0f)
                scrolled.element = false
            } else if (scrollX > 0 && scrollX < menu.savedScrollX) {
                if (!scrolled.element) {
                    TextSelectMenu.animateAlpha(menu.iconViewSecond, 1f)
                    TextSelectMenu.animateAlpha(menu.iconViewThird, 1f)
                    scrolled.element = true
                }
            }
        }
    }
}
