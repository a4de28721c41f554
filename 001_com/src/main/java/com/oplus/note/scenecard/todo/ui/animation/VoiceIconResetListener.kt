/*
 * Puts the voice icon back on the right button when the animator ends. ButtonPanelAnimator
 * attaches it to the hide fade-out, so the swap happens while the icon is invisible, and a later
 * set fades it back in.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator
import com.oplus.note.scenecard.R

/**
 * 语音图标重置监听器类
 *
 * @property holder 按钮面板动画器的引用，用于访问按钮视图
 */
class VoiceIconResetListener(private val holder: ButtonPanelAnimator) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // 动画开始时不需要处理
    }

    override fun onAnimationEnd(animation: Animator) {
        // 动画结束后将右侧按钮的图标重置为语音图标
        holder.rightBtn.setIconRes(R.drawable.voice)
    }

    override fun onAnimationCancel(animation: Animator) {
        // 动画取消时不需要处理
    }

    override fun onAnimationRepeat(animation: Animator) {
        // 动画重复时不需要处理
    }
}
