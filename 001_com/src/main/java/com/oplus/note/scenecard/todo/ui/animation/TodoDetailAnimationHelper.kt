package com.oplus.note.scenecard.todo.ui.animation

import android.content.Context
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import com.oplus.note.scenecard.databinding.TodoCardDetailBinding

/**
 * 待办详情页动画辅助类
 */
@RequiresApi(Build.VERSION_CODES.R)
class TodoDetailAnimationHelper(
    val context: Context,
    val binding: TodoCardDetailBinding?
) {
    /**
     * 显示或隐藏按钮
     *
     * @param isShow true 表示显示按钮，false 表示隐藏按钮
     */
    fun animateButtons(isShow: Boolean) {
        // 绑定视图中的按钮动画
        binding?.let {
            // Without a cancel button the binding pair is skipped, but the AnimationState pair
            // below is still handled.
            val cancel = it.cancelButton ?: return@let
            val confirm = it.confirmButton!!
            val panelAnimator = ButtonPanelAnimator(context, cancel, confirm)
            panelAnimator.animateButtons(isShow) // 使用默认动画时长
        }

        // AnimationState 中的按钮动画（需要检查状态标志）
        val left = AnimationState.leftButton
        val right = AnimationState.rightButton
        if (left == null || right == null || !AnimationState.enabled) {
            return
        }
        if (isShow) {
            // 显示按钮：先设置可见，确保动画可以执行
            left.visibility = View.VISIBLE
            val panelAnimator = ButtonPanelAnimator(AnimationState.leftButton!!.context, AnimationState.leftButton!!, AnimationState.rightButton!!)
            panelAnimator.animateButtons(true) // 使用默认动画时长
        } else {
            // 隐藏按钮，动画结束后执行回调
            ButtonPanelAnimator(left.context, AnimationState.leftButton!!, AnimationState.rightButton!!).animateButtons(false) {
            }
        }
    }

    /** The detail's exit: the buttons go and the card fades out, then [onEnd] runs. */
    fun animate(onEnd: () -> Unit) {
        isAnimating = true
        animateButtons(false)
        val root = binding?.root
        // With no binding there is nothing to fade, so the flag is cleared and onEnd runs at once.
        if (root == null) {
            isAnimating = false
            onEnd()
            return
        }
        root.animate().alpha(0f).setDuration(EXIT_DURATION).withEndAction {
            isAnimating = false
            onEnd()
        }.start()
    }

    companion object {
        private const val EXIT_DURATION = 400L

        /**
         * These are companion fields, so every helper and both transition listeners read and write
         * the same values.
         */
        var isAnimating = false
        var shouldAnimate = true
    }
}
