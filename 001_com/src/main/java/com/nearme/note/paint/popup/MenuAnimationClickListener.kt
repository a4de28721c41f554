package com.nearme.note.paint.popup

import android.view.View
import android.view.animation.AnimationSet
import android.widget.ImageButton
import com.oplus.note.view.floatingmenu.ContainerHeightAnimation
import com.oplus.note.view.floatingmenu.ContentHeightAnimation
import com.oplus.note.view.floatingmenu.FloatingMenuPanel
import com.oplus.note.view.floatingmenu.IndicatorPositionAnimation
import com.oplus.note.view.floatingmenu.PanelExpandAnimation
import com.oplus.note.view.floatingmenu.PanelOffsetAnimation
import com.oplus.note.view.floatingmenu.ToolbarExpandAnimation

/**
 * Kind 0 forwards a cut click; any other kind toggles the floating menu panel.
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

                // Each branch starts its animations first and then flips isExpanded, so a second
                // click during the animation already takes the opposite branch.
                if (panel.isExpanded) {
                    val collapseDrawable = panel.expandIcon
                    btn.setImageDrawable(collapseDrawable)
                    collapseDrawable.start()

                    // expandedSize must have been set before the first collapse, or this throws.
                    val targetW = panel.expandedSize!!.width
                    val currentW = panel.contentContainer.width
                    val startX = panel.contentContainer.x
                    val endX = startX + panel.contentContainer.width
                    val collapseAnim = PanelExpandAnimation(targetW, currentW, panel, startX, endX)

                    val targetH = panel.expandedSize!!.height
                    val currentH = panel.contentContainer.height
                    val startY = panel.contentContainer.y
                    val endY = startY + panel.contentContainer.height
                    val heightAnim = ContentHeightAnimation(targetH, currentH, panel, endY)

                    val indicatorStart = panel.indicatorView.x
                    // The indicator moves toward the aligned edge by the container width less its
                    // own width; with x 500, width 400 and indicator 40, start-aligned ends at
                    // 140.
                    val indicatorEnd = if (panel.isStartAligned())
                        indicatorStart - currentW + panel.indicatorView.width
                    else
                        indicatorStart + currentW - panel.indicatorView.width
                    val indicatorAnim = PanelOffsetAnimation(indicatorStart, indicatorEnd, panel, currentW)

                    collapseAnim.interpolator = panel.slideInterpolator
                    collapseAnim.duration = panel.duration
                    heightAnim.interpolator = panel.expandInterpolator
                    heightAnim.duration = panel.duration
                    indicatorAnim.interpolator = panel.slideInterpolator
                    indicatorAnim.duration = panel.duration

                    val animSet = panel.expandSet as AnimationSet
                    // The shared set is emptied so animations from earlier clicks do not run
                    // again.
                    animSet.animations.clear()
                    animSet.addAnimation(collapseAnim)
                    animSet.addAnimation(heightAnim)
                    animSet.addAnimation(indicatorAnim)

                    panel.contentContainer.startAnimation(animSet)
                    panel.isExpanded = false

                    // The collapsed view fades in over 100 ms while the expanded one fades out
                    // over 150 ms.
                    panel.collapsedView.animate()
                        .alpha(1.0f).withLayer().setInterpolator(panel.fadeInterpolator).setDuration(100L).start()
                    panel.expandedView.animate()
                        .alpha(0.0f).withLayer().setInterpolator(panel.collapseInterpolator).setDuration(150L).start()
                } else {
                    val expandDrawable = panel.collapseIcon
                    btn.setImageDrawable(expandDrawable)
                    expandDrawable.start()

                    // collapsedSize must be set before the first expand, or this throws.
                    val collapsedW = panel.collapsedSize!!.width
                    val collapsedH = panel.collapsedSize!!.height
                    val expandedW = panel.contentContainer.width
                    val currentH = panel.contentContainer.height
                    val currentX = panel.contentContainer.y
                    val expandedStartX = panel.contentContainer.x
                    val expandedEndX = expandedStartX + panel.contentContainer.width
                    val toolbarAnim = ToolbarExpandAnimation(collapsedW, expandedW, panel, expandedStartX, expandedEndX)

                    val heightAnim = ContainerHeightAnimation(collapsedH, currentH, panel, currentX)

                    val indicatorStart = panel.indicatorView.x
                    // Mirror of the collapse offset, using the collapsed width: with x 100, width
                    // 200 and indicator 40, start-aligned ends at 260.
                    val indicatorEnd = if (panel.isStartAligned())
                        indicatorStart + collapsedW - panel.indicatorView.width
                    else
                        indicatorStart - collapsedW + panel.indicatorView.width
                    val indicatorAnim = IndicatorPositionAnimation(indicatorStart, indicatorEnd, panel, expandedW)

                    toolbarAnim.interpolator = panel.expandInterpolator
                    toolbarAnim.duration = panel.duration
                    heightAnim.interpolator = panel.slideInterpolator
                    heightAnim.duration = panel.duration
                    indicatorAnim.interpolator = panel.slideInterpolator
                    indicatorAnim.duration = panel.duration

                    val animSet = panel.collapseSet as AnimationSet
                    animSet.animations.clear()
                    animSet.animations.clear()
                    animSet.addAnimation(toolbarAnim)
                    animSet.addAnimation(heightAnim)
                    animSet.addAnimation(indicatorAnim)

                    panel.contentContainer.startAnimation(animSet)
                    panel.isExpanded = true

                    panel.collapsedView.animate()
                        .alpha(0.0f).withLayer().setInterpolator(panel.collapseInterpolator).setDuration(250L).start()
                    // The expanded view is shown at once, with no fade, while the collapsed one
                    // fades out over 250 ms.
                    panel.expandedView.alpha = 1.0f
                }
            }
        }
    }
}
