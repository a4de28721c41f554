/*
 * Finishes a fold animation on a ToolkitZoneControl. It reapplies the zone rotation when asked,
 * clears discardSize after a fold that had a target point, runs any pending auto-fold, records
 * lastFoldZone and reports the end to the toolkit. The cancel flag is shared with
 * AnimateFoldCancelListener. Android calls onAnimationCancel before onAnimationEnd, so a cancelled
 * run reaches here with the flag set and skips the rotation and the lastFoldZone record.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.animation

import android.animation.Animator
import android.graphics.PointF
import com.valberen.vfxsdk.logger.AppLogger
import kotlin.jvm.internal.Ref

internal class AnimateFoldEndListener(
    private val endRotation: Boolean,
    private val control: ToolkitZoneControl,
    private val targetPoint: PointF?,
    private val isCancel: Ref.BooleanRef,
    private val isFold: Boolean
) :
    Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) = Unit

    override fun onAnimationEnd(animator: Animator) {
        AppLogger.PAINT.d(
            "ToolkitZoneControl",
            "fold anim end rotation:" +
                endRotation + " autoFold:" + control.waitAutoFold + " target:" + targetPoint
        )
        if (endRotation && !isCancel.element) {
            control.setRotationByZone(control.zone)
        }
        if (targetPoint != null) {
            control.discardSize = false
        }
        if (control.waitAutoFold) {
            control.handleAutoFold()
            // This is cleared after handleAutoFold, so one pending request triggers one auto-fold.
            control.waitAutoFold = false
        }
        // 折叠完成且未取消时记录lastFoldZone
        if (control.isToolkitFoldWithOutCenter(control.zone) && !isCancel.element) {
            control.lastFoldZone = control.zone
            AppLogger.PAINT.d("ToolkitZoneControl", "fold completed,lastFoldZone=${control.lastFoldZone}")
        }
        control.toolkit.onToolkitFoldEnd(isFold, true)
    }

    override fun onAnimationCancel(animator: Animator) = Unit

    override fun onAnimationRepeat(animator: Animator) = Unit
}
