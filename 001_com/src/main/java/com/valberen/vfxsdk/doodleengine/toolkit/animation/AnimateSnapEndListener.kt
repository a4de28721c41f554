/*
 * Handles the end of a snap (show or hide) animation. For true or false it at once starts a width
 * fold on the main view, towards the unfolded or the folded width, keeping the view's horizontal
 * centre. For null, the hide case, there is no follow-up fold, so this listener does the state
 * work itself: it clears discardSize, then either runs a pending auto-fold or records
 * lastFoldZone, as AnimateFoldEndListener does after a fold.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.animation

import android.animation.Animator
import android.graphics.PointF
import com.valberen.vfxsdk.logger.AppLogger

/**
 * 出现&隐藏动画结束监听
 * @param unfold 展开or缩起之后
 */
internal class AnimateSnapEndListener(
    private val unfold: Boolean?,
    private val control: ToolkitZoneControl
) : Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) = Unit

    override fun onAnimationEnd(animator: Animator) {
        AppLogger.PAINT.d(
            "ToolkitZoneControl",
            "snap anim end $unfold,waitAutoFold:${control.waitAutoFold}, ${control.zone}" +
                " width:${control.getMainView()?.width} or ${control.toolkitUnfoldWidth} " +
                "unfold:$unfold"
        )
        when (unfold) {
            // 展开之后
            true -> {
                // If the main view is gone, no fold follows.
                control.getMainView()?.let {
                    // This shifts x by half the width change to keep the centre fixed. With x=100,
                    // width 300 and toolkitUnfoldWidth 200, the new x is 100 + (300-200)*0.5 =
                    // 150, so the centre stays at 250.
                    val pointF = PointF(
                        it.getX() + (it.getWidth() - control.toolkitUnfoldWidth) * 0.5f,
                        it.getY()
                    )
                    control.animateFold(
                        width = it.getWidth(), targetWidth = control.toolkitUnfoldWidth,
                        targetPoint = pointF
                    )
                }
            }

            // 缩起之后
            false -> {
                control.getMainView()?.let {
                    val pointF = PointF(
                        it.getX() + (it.getWidth() - control.toolkitFoldWidth) * 0.5f,
                        it.getY()
                    )
                    control.animateFold(
                        width = it.getWidth(), targetWidth = control.toolkitFoldWidth,
                        targetPoint = pointF
                    )
                }
            }

            // hide之后
            null -> {
                // No fold step follows a hide, so discardSize is released here rather than by the
                // fold end listener.
                control.discardSize = false
                // A pending auto-fold takes priority; lastFoldZone is recorded only when none is
                // waiting.
                if (control.waitAutoFold) {
                    control.handleAutoFold()
                    control.waitAutoFold = false
                } else {
                    if (control.isToolkitFoldWithOutCenter(control.zone)) {
                        control.lastFoldZone = control.zone
                        AppLogger.PAINT.d("ToolkitZoneControl", "animateSnap,lastFoldZone=${control.lastFoldZone}")
                    }
                }
            }
        }
    }

    override fun onAnimationCancel(animator: Animator) = Unit

    override fun onAnimationRepeat(animator: Animator) = Unit
}
