/*
 * Kind 0 forwards the click to PopupWindowMenu's cut handler, and every other kind switches a
 * floating menu panel between its main panel and its overflow list. The direction comes from
 * showingOverflow. The switch swaps in the button's animated drawable, builds three animations for
 * width, height and the overflow button's offset, all using the panel's overflow duration, and
 * loads them into the panel's reusable show or hide set. That set runs on the content container
 * while the main panel and the overflow list change alpha. showingOverflow flips right after the
 * set starts, so the next click reverses the direction.
 */
package com.nearme.note.paint.popup

import android.view.View
import android.widget.ImageButton
import com.oplus.note.view.floatingmenu.ContainerHeightAnimation
import com.oplus.note.view.floatingmenu.ContentHeightAnimation
import com.oplus.note.view.floatingmenu.FloatingMenuPanel
import com.oplus.note.view.floatingmenu.IndicatorPositionAnimation
import com.oplus.note.view.floatingmenu.PanelExpandAnimation
import com.oplus.note.view.floatingmenu.PanelOffsetAnimation
import com.oplus.note.view.floatingmenu.ToolbarExpandAnimation

/**
 * Kind 0 needs a PopupWindowMenu and a PopMenuBuilder; any other kind needs a FloatingMenuPanel
 * and the ImageButton whose drawable shows the toggle state.
 */
class MenuAnimationClickListener(
    val target: Any,
    val argument: Any,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 ->
                PopupWindowMenu.onCutClick(target as PopupWindowMenu, argument as PopupWindowMenu.PopMenuBuilder, v)
            else -> { // toggles the floating menu between its expanded and collapsed state
                val panel = target as FloatingMenuPanel
                val btn = argument as ImageButton

                // While the overflow list is showing, the container animates from its current size
                // toward mainPanelSize.
                if (panel.showingOverflow) {
                    val collapseDrawable = panel.toOverflowAnimation
                    btn.setImageDrawable(collapseDrawable)
                    collapseDrawable.start()

                    // mainPanelSize must have been set before the first collapse, or this throws.
                    val targetW = panel.mainPanelSize!!.width
                    val currentW = panel.contentContainer.width
                    val startX = panel.contentContainer.x
                    val endX = startX + panel.contentContainer.width
                    val collapseAnim = PanelExpandAnimation(targetW, currentW, panel, startX, endX)

                    val targetH = panel.mainPanelSize!!.height
                    val currentH = panel.contentContainer.height
                    val startY = panel.contentContainer.y
                    val endY = startY + panel.contentContainer.height
                    val heightAnim = ContentHeightAnimation(targetH, currentH, panel, endY)

                    val indicatorStart = panel.overflowButton.x
                    // The overflow button moves by the container width less its own width,
                    // leftward in RTL and rightward otherwise. For example, a button at x 20 and
                    // 48 wide, with a container 300 wide in LTR, ends at x 272.
                    val indicatorEnd = if (panel.isRtl())
                        indicatorStart - currentW + panel.overflowButton.width
                    else
                        indicatorStart + currentW - panel.overflowButton.width
                    val indicatorAnim = PanelOffsetAnimation(indicatorStart, indicatorEnd, panel, currentW)

                    collapseAnim.interpolator = panel.fastOutSlowInInterpolator
                    collapseAnim.duration = panel.getOverflowDuration().toLong()
                    heightAnim.interpolator = panel.interpolator
                    heightAnim.duration = panel.getOverflowDuration().toLong()
                    indicatorAnim.interpolator = panel.fastOutSlowInInterpolator
                    indicatorAnim.duration = panel.getOverflowDuration().toLong()

                    // The panel's set is reused across clicks, so it is emptied first; otherwise
                    // the previous click's animations would run again with the new ones.
                    val animSet = panel.hideAnimation
                    animSet.animations.clear()
                    animSet.addAnimation(collapseAnim)
                    animSet.addAnimation(heightAnim)
                    animSet.addAnimation(indicatorAnim)

                    panel.contentContainer.startAnimation(animSet)
                    // The flag flips as soon as the set starts, not when it ends, so a tap during
                    // the animation already takes the opposite branch.
                    panel.showingOverflow = false

                    // The main panel fades in over 100 ms while the overflow list fades out over
                    // 150 ms, each drawn through a hardware layer while it fades.
                    panel.mainPanel.animate()
                        .alpha(1.0f).withLayer().setInterpolator(panel.linearOutSlowInInterpolator).setDuration(100L).start()
                    panel.overflowList.animate()
                        .alpha(0.0f).withLayer().setInterpolator(panel.fastOutLinearInInterpolator).setDuration(150L).start()
                } else {
                    val expandDrawable = panel.toArrowAnimation
                    btn.setImageDrawable(expandDrawable)
                    expandDrawable.start()

                    // overflowSize must be set before the first expand, or this throws.
                    val collapsedW = panel.overflowSize!!.width
                    val collapsedH = panel.overflowSize!!.height
                    val expandedW = panel.contentContainer.width
                    val currentH = panel.contentContainer.height
                    val currentX = panel.contentContainer.y
                    val expandedStartX = panel.contentContainer.x
                    val expandedEndX = expandedStartX + panel.contentContainer.width
                    val toolbarAnim = ToolbarExpandAnimation(collapsedW, expandedW, panel, expandedStartX, expandedEndX)

                    val heightAnim = ContainerHeightAnimation(collapsedH, currentH, panel, currentX)

                    val indicatorStart = panel.overflowButton.x
                    // This mirrors the other branch: a button at x 272 and 48 wide, with an
                    // overflow width of 300 in LTR, moves back to x 20.
                    val indicatorEnd = if (panel.isRtl())
                        indicatorStart + collapsedW - panel.overflowButton.width
                    else
                        indicatorStart - collapsedW + panel.overflowButton.width
                    val indicatorAnim = IndicatorPositionAnimation(indicatorStart, indicatorEnd, panel, expandedW)

                    toolbarAnim.interpolator = panel.interpolator
                    toolbarAnim.duration = panel.getOverflowDuration().toLong()
                    heightAnim.interpolator = panel.fastOutSlowInInterpolator
                    heightAnim.duration = panel.getOverflowDuration().toLong()
                    indicatorAnim.interpolator = panel.fastOutSlowInInterpolator
                    indicatorAnim.duration = panel.getOverflowDuration().toLong()

                    // showAnimation is reused in the same way as hideAnimation, so it must be
                    // emptied before the new animations are added.
                    val animSet = panel.showAnimation
                    animSet.animations.clear()
                    animSet.animations.clear()
                    animSet.addAnimation(toolbarAnim)
                    animSet.addAnimation(heightAnim)
                    animSet.addAnimation(indicatorAnim)

                    panel.contentContainer.startAnimation(animSet)
                    panel.showingOverflow = true

                    // Unlike the other branch, the overflow list jumps to full alpha at once, and
                    // only the main panel fades, over 250 ms.
                    panel.mainPanel.animate()
                        .alpha(0.0f).withLayer().setInterpolator(panel.fastOutLinearInInterpolator).setDuration(250L).start()
                    panel.overflowList.alpha = 1.0f
                }
            }
        }
    }
}
