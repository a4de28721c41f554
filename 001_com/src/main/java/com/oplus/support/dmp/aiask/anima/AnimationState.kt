/*
 * Resting and in-progress states of an expand or collapse animation.
 */
package com.oplus.support.dmp.aiask.anima

/**
 * 动画状态
 *
 */
internal enum class AnimationState {
    EXPANDED,
    COLLAPSED,
    EXPANDING,
    COLLAPSING
}
