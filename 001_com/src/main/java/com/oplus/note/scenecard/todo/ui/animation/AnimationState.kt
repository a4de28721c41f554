package com.oplus.note.scenecard.todo.ui.animation

import android.os.Build
import androidx.annotation.RequiresApi
import com.oplus.anim.EffectiveAnimationView
import com.oplus.note.scenecard.todo.ui.view.CircleButtonView

/**
 * 动画状态类，用于管理动画状态
 */
@RequiresApi(Build.VERSION_CODES.R)
object AnimationState {
    /** 是否正在执行动画 */
    var isAnimating: Boolean = false

    /** 是否有待处理的动画 */
    var pending: Boolean = false

    /** 是否启用动画效果 */
    var enabled: Boolean = true

    /** 动画视图 */
    var animationView: EffectiveAnimationView? = null

    /** 左侧按钮引用 */
    var leftButton: CircleButtonView? = null

    /** 右侧按钮引用 */
    var rightButton: CircleButtonView? = null
}
