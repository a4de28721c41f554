/*
 * Plays a single 0→1 ValueAnimator that moves the editor's bitmap and clip rects, and gates every
 * step on info.animState. The calls must come in this order: createAnimator (state 1 or 2 → 3),
 * then any build or setOnEnd calls, which do nothing unless the state is 3 and an animator exists,
 * then startAnimation. ScaleAnimListener then moves the state to 4 when the run starts, and to 2
 * and then 1 when it ends. clipRect and bitmapRect are working rects that the build calls seed and
 * that the end listener clears.
 */
package com.oplus.screenshot.editor.anim

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.RectF
import androidx.annotation.VisibleForTesting
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.richtext.editor.view.PaintAnimationUpdateListener
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.editor.data.BaseEditorInfo
import kotlin.math.max
import unnamed.FileLogHelper

/**
 * 裁剪播放动效
 */
class ImageScaleAnimator(
    val info: BaseEditorInfo
) {
    /**
     * Here -1 means unset; startAnimation turns any negative value into 400 ms before applying it.
     */
    var duration = -1L
    var animatorSet: AnimatorSet? = null
    var valueAnimator: ValueAnimator? = null
    val clipRect = RectF()
    val bitmapRect = RectF()

    /**
     * bitmapRect is seeded with src even when src equals dst. In that case the method returns
     * before adding listeners, so the run leaves the bitmap where it is.
     */
    fun buildBitmapAnimator(
        src: RectF,
        dst: RectF
    ) {
        if (checkState("buildBitmapAnimator")) {
            return
        }
        bitmapRect.set(src)
        if (src == dst) {
            DebugLog.logDebug("ImageScaleAnim", "buildBitmapAnimator: src is same as dst")
            return
        }
        DebugLog.logDebugLazy("ImageScaleAnim") {
            "buildBitmapAnimator: src = $src, dst = $dst"
        }
        // Called before listeners are added, so the duration is set on the same animator that
        // receives them.
        updateDuration(src, dst)
        valueAnimator?.addUpdateListener(PaintAnimationUpdateListener(this, src, dst, 1))
        valueAnimator?.addListener(ScaleEndListener(this, dst))
    }


    /**
     * Works like buildBitmapAnimator but for the clip rect. ClipRectUpdateListener interpolates
     * into clipRect each frame, and ClipEndListener snaps to dst at the end.
     */
    fun buildClipAnimator(src: RectF, dst: RectF) {
        if (checkState("buildClipAnimator")) {
            return
        }

        clipRect.set(src)
        if (src == dst) {
            DebugLog.logDebug("ImageScaleAnim", "buildClipAnimator: src is same as dst")
            return
        }
        DebugLog.logDebugLazy("ImageScaleAnim") {
            "buildClipAnimator: src = $src, dst = $dst"
        }
        updateDuration(src, dst)
        valueAnimator?.addUpdateListener(ClipRectUpdateListener(this, src, dst))
        valueAnimator?.addListener(ClipEndListener(this, dst))
    }

    fun buildUpdateBlock(block: () -> Unit) {
        if (checkState("buildUpdateBlock")) {
            return
        }
        valueAnimator?.addUpdateListener { block() }
    }


    /** Runs the block once when the prepared animation ends. */
    fun setOnEnd(block: () -> Unit) {
        if (checkState("setOnEnd")) {
            return
        }
        valueAnimator?.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) = block()
        })
    }

    /**
     * scale is the largest ratio of the bigger extent to the smaller one on either axis. For
     * example, widths 100→150 and heights 200→200 give ratios 1.5 and 1, so scale is 1.5. A zero
     * width gives Infinity, or NaN for 0/0, and both fail the < 2 test.
     */
    fun updateDuration(src: RectF, dst: RectF) {
        val scale = max(
            if (dst.width() > src.width()) {
                dst.width() / src.width()
            } else {
                src.width() / dst.width()
            },
            if (dst.height() > src.height()) {
                dst.height() / src.height()
            } else {
                src.height() / dst.height()
            }
        )

        var finalDuration = 400L
        // Only scales below 2 change the animator here. At 2 or above, the local value stays 400
        // and is never applied.
        if (scale < 2) {
            finalDuration = FileLogHelper.scaleAndOffset(
                scale, 1f, 200f, 200f
            ).toLong()
            DebugLog.logDebugLazy("ImageScaleAnim") {
                "updateDuration: final duration = $finalDuration"
            }
            valueAnimator?.duration = finalDuration
        }

    }

    fun createAnimator(tag: String) {
        DebugLog.logDebugLazy("ImageScaleAnim") {
            "createAnimator: create start from> $tag"
        }

        // Only state 2 or 1 may prepare a new animator; any other state logs an error and keeps
        // the current animator.
        if (info.animState != 2 && info.animState != 1) {
            DebugLog.logError("ImageScaleAnim", null) { "crateAnimator: anim is not idle" }
            return
        }

        valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = COUIMoveEaseInterpolator()
        }
        // State 3 marks the animator as prepared, which checkState and therefore every build call
        // and startAnimation require.
        info.updateAnimState(3, "createAnimator")
    }

    @VisibleForTesting
    fun checkState(tag: String): Boolean {
        if (info.animState != 3) {
            DebugLog.logError("ImageScaleAnim", null) { "$tag anim not prepared" }
            return true
        }
        if (valueAnimator == null) {
            DebugLog.logError("ImageScaleAnim", null) { "$tag with null animator" }
            return true
        }
        return false
    }



    companion object {
        fun startAnimation(anim: ImageScaleAnimator) {
            if (anim.checkState("start")) {
                return
            }

            // A fresh set is made for each run; ScaleAnimListener cancels it, strips its listeners
            // and drops it when the run ends.
            anim.animatorSet = AnimatorSet()
            if (anim.duration < 0) {
                anim.duration = 400L
            }
            anim.valueAnimator?.duration = anim.duration
            anim.animatorSet?.play(anim.valueAnimator)
            anim.animatorSet?.addListener(
                ScaleAnimListener(
                    animator = anim
                )
            )
            anim.animatorSet?.start()
        }
    }
}
