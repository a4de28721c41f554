/*
 * Writes each frame of a ValueAnimator onto one view: mode 0 sets a CircleButtonView's bgColor
 * from an Int, and any other mode sets alpha from a Float. Callers must pair the mode with a
 * matching target and value type, or the casts throw.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.animation.ValueAnimator
import android.view.View
import com.oplus.note.scenecard.todo.ui.view.CircleButtonView

/**
 * 动画值更新监听器类
 *
 * @property target 要执行动画的目标视图
 * @property mode 动画模式：0 表示颜色动画，其他值表示透明度动画
 */
class AnimationValueUpdateListener(private val target: View, private val mode: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                // 颜色动画：更新背景颜色
                (target as CircleButtonView).bgColor = animation.animatedValue as Int
            }

            else -> {
                // 透明度动画：更新 alpha 值
                target.alpha = animation.animatedValue as Float
            }
        }
    }
}
