/*
 * Animator callback that returns the view to alpha 1 and removes its AnimatorRegistry record,
 * leaving visibility unchanged.
 */
package com.oplus.support.dmp.aiask.utils

import android.animation.Animator
import android.view.View

/**
 * 恢复透明度并移除动画记录
 */
internal class ResetAlphaAnimatorCallback1(
    private val view: View
) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        view.setAlpha(1f)
        AnimatorRegistry.animators.remove(view)
    }
}
