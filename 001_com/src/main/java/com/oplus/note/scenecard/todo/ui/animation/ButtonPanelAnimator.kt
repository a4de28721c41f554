/*
 * Moves the panel's two circle buttons between the centre and a spread state, where each sits a
 * quarter of the screen width to one side, mirrored for right-to-left locales. Showing starts the
 * spread, fades the right icon out, and then fades both icons back in after a delay. The start
 * listener on that fade-in swaps the icons by mode, and the backgrounds blend to each button's
 * targetColor. Hiding reverses the move and fades the icons out; the voice icon is then set and
 * the right icon fades back in. Colours return to the default and the buttons fade by mode. The
 * scaled flag shortens every hide timing. resetToDetail jumps to the spread end state with no
 * animation.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.note.scenecard.R
import com.oplus.note.scenecard.todo.ui.view.CircleButtonView
import java.util.Locale

/**
 * 按钮面板动画控制器类
 *
 * 负责处理按钮面板中圆形按钮的各种动画效果，包括位移、颜色变化、图标切换等。 支持创建模式和详情模式之间的动画切换。
 *
 * @property context 上下文对象
 * @property leftBtn 左侧圆形按钮
 * @property rightBtn 右侧圆形按钮
 */
@RequiresApi(29)
class ButtonPanelAnimator(
    val context: Context,
    val leftBtn: CircleButtonView,
    val rightBtn: CircleButtonView,
) {

    /**
     * 重置按钮到详情模式的初始位置和状态
     *
     * 将按钮移动到屏幕两侧，设置图标为取消和确定，并设置相应的颜色
     */
    fun resetToDetail() {
        // The sign flips under right-to-left locales. On a 1080 px wide screen the left button
        // goes to -270 and the right to +270; under RTL these become +270 and -270.
        val isRtl =
            TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                View.LAYOUT_DIRECTION_RTL
        val moveDistance =
            if (isRtl) -context.resources.displayMetrics.widthPixels / 4f
            else context.resources.displayMetrics.widthPixels / 4f
        leftBtn.translationX = -moveDistance
        rightBtn.translationX = moveDistance
        // The icons are made fully opaque and given the same cancel and confirm resources that
        // IconModeStartListener picks for detail mode.
        leftBtn.iconImageView.alpha = 1f
        rightBtn.iconImageView.alpha = 1f
        leftBtn.setIconRes(R.drawable.cancel)
        rightBtn.setIconRes(R.drawable.confirm)
        leftBtn.bgColor = context.getColor(R.color.detail_cancel_color)
        rightBtn.bgColor = context.getColor(R.color.detail_confirm_color)
    }

    /**
     * 动画按钮面板，支持颜色渐变效果
     * @param show 是否显示按钮面板
     * @param scaled 是否缩短动画时长
     * @param onEnd 动画结束回调
     */
    fun animateButtons(show: Boolean, scaled: Boolean = false, onEnd: (() -> Unit)? = null) {
        if (show) {
            val isRtl =
                TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                    View.LAYOUT_DIRECTION_RTL
            val moveDistance =
                if (isRtl) -context.resources.displayMetrics.widthPixels / 4f
                else context.resources.displayMetrics.widthPixels / 4f

            // 主动画
            val mainAnim =
                AnimatorSet().apply {
                    // The show move always runs for 400 ms; only the hide path uses scaleDuration.
                    duration = 400
                    interpolator = COUIMoveEaseInterpolator()
                    playTogether(
                        ObjectAnimator.ofFloat(leftBtn, "translationX", 0f, -moveDistance),
                        ObjectAnimator.ofFloat(rightBtn, "translationX", 0f, moveDistance),
                    )
                }
            mainAnim.start() // 立即开始移动

            // 启动子动画1（仅针对 rightBtn 的透明度动画）
            AnimatorSet()
                .apply {
                    duration = 180
                    interpolator = COUIEaseInterpolator()
                    // The right icon fades out during the first 180 ms. At 220 ms (180 plus a 40
                    // ms gap) both icons fade in from 0, and the icons are swapped at that start,
                    // while they are invisible.
                    playTogether(ObjectAnimator.ofFloat(rightBtn.iconImageView, "alpha", 1f, 0f))
                }
                .start()

            // 启动子动画2（延迟启动）
            AnimatorSet()
                .apply {
                    duration = 180
                    interpolator = COUIEaseInterpolator()
                    playTogether(
                        ObjectAnimator.ofFloat(leftBtn.iconImageView, "alpha", 0f, 1f),
                        ObjectAnimator.ofFloat(rightBtn.iconImageView, "alpha", 0f, 1f),
                    )
                }
                .apply {
                    addListener(IconModeStartListener(this@ButtonPanelAnimator))
                    // The delay comes from posting to the left button's handler rather than from
                    // startDelay, so the fade-in starts 220 ms after this call.
                    leftBtn.postDelayed({ start() }, 180 + 40)
                }
            // The show colour change is never scaled and blends from the current bgColor to each
            // button's targetColor.
            playBgColorAnimation(
                rightBtn = rightBtn,
                leftBtn = leftBtn,
                rightTargetColor = rightBtn.targetColor,
                leftTargetColor = leftBtn.targetColor,
                scaled = false,
            )
        } else {
            // 收起动画同步
            val isRtl =
                TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                    View.LAYOUT_DIRECTION_RTL
            val moveDistance =
                if (isRtl) -context.resources.displayMetrics.widthPixels / 4f
                else context.resources.displayMetrics.widthPixels / 4f

            AnimatorSet()
                .apply {
                    // When scaled, the 400 ms move becomes 180 ms.
                    duration = scaleDuration(400, scaled)
                    interpolator = COUIMoveEaseInterpolator()
                    playTogether(
                        ObjectAnimator.ofFloat(leftBtn, "translationX", -moveDistance, 0f),
                        ObjectAnimator.ofFloat(rightBtn, "translationX", moveDistance, 0f),
                    )
                    // Android's Animator calls onAnimationEnd after a cancel as well, so onEnd
                    // runs whether the move finishes or is cancelled.
                    addListener(CallbackOnAnimationEndListener(onEnd))
                }
                .start()

            AnimatorSet()
                .apply {
                    duration = scaleDuration(180, scaled)
                    interpolator = COUIEaseInterpolator()
                    playTogether(
                        ObjectAnimator.ofFloat(leftBtn.iconImageView, "alpha", 1f, 0f),
                        ObjectAnimator.ofFloat(rightBtn.iconImageView, "alpha", 1f, 0f),
                    )
                    // Once both icons have faded out, the right button gets the voice icon, and
                    // the next set fades it back in.
                    addListener(VoiceIconResetListener(this@ButtonPanelAnimator))
                }
                .start()

            AnimatorSet()
                .apply {
                    duration = scaleDuration(180, scaled)
                    interpolator = COUIEaseInterpolator()
                    playTogether(ObjectAnimator.ofFloat(rightBtn.iconImageView, "alpha", 0f, 1f))
                    // The start delay equals the fade-out time, so the fade-in starts as the
                    // fade-out ends: at 180 ms, or 81 ms when scaled.
                    startDelay = scaleDuration(180, scaled)
                }
                .start()

            // 背景颜色动画
            val defaultColor = context.getColor(R.color.circle_btn_background)
            playBgColorAnimation(
                rightBtn = rightBtn,
                leftBtn = leftBtn,
                rightTargetColor = defaultColor,
                leftTargetColor = defaultColor,
                scaled = scaled,
            )

            // In "DETAIL" mode both buttons fade out completely during the move. In "MAIN" mode
            // only the left button dims to half opacity, after 220 ms (99 ms when scaled). Other
            // modes keep their alpha.
            if (leftBtn.getMtg() == "DETAIL") {
                AnimatorSet()
                    .apply {
                        duration = scaleDuration(400, scaled)
                        interpolator = COUIMoveEaseInterpolator()
                        playTogether(
                            ObjectAnimator.ofFloat(leftBtn, "alpha", 1f, 0f),
                            ObjectAnimator.ofFloat(rightBtn, "alpha", 1f, 0f),
                        )
                    }
                    .start()
            } else if (leftBtn.getMtg() == "MAIN") {
                AnimatorSet()
                    .apply {
                        duration = scaleDuration(180, scaled)
                        interpolator = LinearInterpolator()
                        playTogether(ObjectAnimator.ofFloat(leftBtn, "alpha", 1f, 0.5f))
                        startDelay = scaleDuration(220, scaled)
                    }
                    .start()
            }
        }
    }

    companion object {
        // 缩放动画时长
        @JvmStatic
        @VisibleForTesting
        fun scaleDuration(duration: Long, scaled: Boolean) =
            if (scaled) (duration * 0.45f).toLong() else duration

        // 通用颜色动画方法
        @JvmStatic
        @VisibleForTesting
        fun playBgColorAnimation(
            rightBtn: CircleButtonView,
            leftBtn: CircleButtonView,
            rightTargetColor: Int,
            leftTargetColor: Int,
            scaled: Boolean,
        ) {
            // Both colours blend from the buttons' bgColor at the time of the call, start after
            // 116 ms and run for 100 ms; when scaled, these become 52 ms and 45 ms.
            AnimatorSet()
                .apply {
                    duration = scaleDuration(100, scaled)
                    playTogether(
                        ValueAnimator.ofObject(
                            ArgbEvaluator(),
                            rightBtn.bgColor,
                            rightTargetColor,
                        )
                            .apply {
                                addUpdateListener(
                                    com.garberex.appcompat.sidenavigation.AnimationUpdateDispatcher(rightBtn, 1)
                                )
                            },
                        ValueAnimator.ofObject(ArgbEvaluator(), leftBtn.bgColor, leftTargetColor)
                            .apply {
                                // Mode 0 writes each blended Int colour into the left button's
                                // bgColor.
                                addUpdateListener(AnimationValueUpdateListener(leftBtn, 0))
                            },
                    )
                    // 颜色动画延迟启动
                    startDelay = scaleDuration(116, scaled)
                }
                .start()
        }
    }
}
