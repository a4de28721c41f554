/*
 * Fades a pair of edge views on a horizontally scrolling menu strip so that each side only shows
 * its fade while there is hidden content on that side. The listener reads the scroll range and
 * layout direction from the shared TextSelectMenu, and it shares a mutable boolean with its
 * creator to mark the "scrolled somewhere in the middle" state.
 */
package com.oplus.note.view.textselect

import android.view.View
import kotlin.jvm.internal.Ref

class AlphaScrollListener(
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
        val unusedCountR = menu.unusedCountR
        // With no scroll range, the listener removes itself from markScrollBar, which stops all
        // later fade updates for it.
        if (unusedCountR <= 0) {
            menu.markScrollBar?.setOnScrollChangeListener(null)
            return
        }

        // In RTL the resting position is the far end, so start and end swap; for example, with
        // unusedCountR = 120 in LTR, start = 0 and end = 120, while in RTL start = 120 and end =
        // 0.
        val start = if (menu.isRtl) unusedCountR else 0
        val end = if (menu.isRtl) 0 else unusedCountR

        if (scrollX == start) {
            TextSelectMenu.animateAlpha(menu.leftFadeView, 0f)
            TextSelectMenu.animateAlpha(menu.rightFadeView, 1f)
            scrolled.element = false
        } else if (scrollX == end) {
            TextSelectMenu.animateAlpha(menu.leftFadeView, 1f)
            TextSelectMenu.animateAlpha(menu.rightFadeView, 0f)
            scrolled.element = false
        } else if (scrollX > 0 && scrollX < unusedCountR) {
            if (!scrolled.element) {
                TextSelectMenu.animateAlpha(menu.leftFadeView, 1f)
                TextSelectMenu.animateAlpha(menu.rightFadeView, 1f)
                scrolled.element = true
            }
        }
    }
}
