/*
 * At animator start, reads the left button's getMtg value and sets both buttons' icons. "CREATE"
 * gives the create-cancel icon and a disabled create-confirm icon, and "DETAIL" gives cancel and
 * confirm. Any other value leaves the icons unchanged. ButtonPanelAnimator attaches it to the
 * delayed fade-in, so the swap happens while both icons are at alpha 0.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator
import com.oplus.note.scenecard.R

/**
 * 图标模式开始监听器类
 *
 * 在动画开始时，根据当前按钮面板的模式 设置按钮图标。 根据不同的模式设置不同的图标资源。
 *
 * @property buttons 按钮面板动画器的引用
 */
class IconModeStartListener(private val buttons: ButtonPanelAnimator) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // 根据按钮面板的模式设置相应的图标 CREATE MODE: 左边为取消，右边为确认
        // DETAIL MODE: 左边为取消，右边为确认
        if (buttons.leftBtn.getMtg() == "CREATE") {
            buttons.leftBtn.setIconRes(R.drawable.icon_todo_create_cancel)
            buttons.rightBtn.setIconRes(R.drawable.icon_todo_create_confirm_disable)
        } else if (buttons.leftBtn.getMtg() == "DETAIL") {
            buttons.leftBtn.setIconRes(R.drawable.cancel)
            buttons.rightBtn.setIconRes(R.drawable.confirm)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        // 动画结束时不需要处理
    }

    override fun onAnimationCancel(animation: Animator) {
        // 动画取消时不需要处理
    }

    override fun onAnimationRepeat(animation: Animator) {
        // 动画重复时不需要处理
    }
}
