/*
 * Stateless singleton animator callback that ignores its animator and does nothing.
 */
package com.oplus.support.dmp.aiask.utils

import android.animation.Animator

/**
 * 默认的空动画回调
 */
internal object AnimatorStartCallback1 : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
    }
}
