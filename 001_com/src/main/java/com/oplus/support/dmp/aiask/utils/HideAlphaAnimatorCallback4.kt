/*
 * Hides the view after restoring opacity to 1, so it is opaque when shown again, then drops its
 * AnimatorRegistry record.
 */
package com.oplus.support.dmp.aiask.utils

import android.animation.Animator
import android.view.View

/**
 * 恢复透明度、隐藏View并移除动画记录
 */
internal class HideAlphaAnimatorCallback4(
    private val view: View
) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        view.setAlpha(1f)
        view.visibility = View.GONE
        AnimatorRegistry.animators.remove(view)
    }
}
