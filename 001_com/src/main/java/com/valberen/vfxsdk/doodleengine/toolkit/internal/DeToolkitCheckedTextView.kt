/*
 * A single-line, centred, marquee text item that implements Checkable and animates between its
 * checked and unchecked states. setChecked first infers night mode from a theme colour. It then
 * either restarts one of two ValueAnimators (0→255 over 280 ms to check, 255→0 over 150 ms to
 * uncheck), or, when animation is off, sets the final background alpha, text colour and weight at
 * once. Each animator frame writes its value into the background alpha and, when tinting is on,
 * into the text grey, which is inverted at night.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.Checkable
import com.garberex.appcompat.textview.COUITextView
import com.google.android.material.color.MaterialColors
import com.valberen.vfxsdk.doodleengine.R

/**
 * 可选中的工具栏文本 Item View
 */
@SuppressLint("AppCompatCustomView")
internal class DeToolkitCheckedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int
) : COUITextView(context, attrs, defStyle), Checkable {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)


    companion object {
        const val TAG = "DeToolkitCheckedTextView"

        // Per-frame update: the animated int in 0..255 becomes both the background alpha and the
        // grey channel of the text, whose own alpha stays fixed at 0xE5.
        private fun applyCheckedAnimation(
            view: DeToolkitCheckedTextView,
            animation: ValueAnimator
        ) {
            // mutate() gives this view its own drawable state, so the alpha change does not leak
            // to other users of the same background drawable.
            view.background.mutate().alpha = animation.animatedValue as Int
            if (view.mNeedTintColor) {
                // For a frame value of 200, day text is grey 200 and night text is grey 55;
                // checking therefore moves day text towards white and night text towards black.
                val nightColor = if (view.mIsNight) {
                    255 - animation.animatedValue as Int
                } else {
                    animation.animatedValue as Int
                }
                view.setTextColor(
                    Color.argb(
                        0xE5,
                        nightColor,
                        nightColor,
                        nightColor
                    )
                )
            }
        }

        /** A frame of either check animation: both set the background alpha and the grey of the text alike. */
        @JvmStatic
        fun applyAnimatorUpdate(view: DeToolkitCheckedTextView, animation: ValueAnimator) =
            applyCheckedAnimation(view, animation)

        // This is the same per-frame update as applyCheckedAnimation, driven here by the 255→0
        // animator.
        private fun applyUncheckedAnimation(
            view: DeToolkitCheckedTextView,
            animation: ValueAnimator
        ) {
            view.background.mutate().alpha = animation.animatedValue as Int
            if (view.mNeedTintColor) {
                val nightColor = if (view.mIsNight) {
                    255 - animation.animatedValue as Int
                } else {
                    animation.animatedValue as Int
                }
                view.setTextColor(
                    Color.argb(
                        0xE5,
                        nightColor,
                        nightColor,
                        nightColor
                    )
                )
            }
        }
    }

    /**
     * 选中/取消 的动画时间
     */
    private val mCheckedDuration = 280L
    private val mUncheckedDuration = 150L

    /**
     * 选中/取消 动画
     */
    private val mCheckedAnimator = ValueAnimator.ofInt(0, 255)
    /**
     * Both animators are built once per view and restarted on each change; init wires each one to
     * its own update listener.
     */
    private val mUncheckedAnimator = ValueAnimator.ofInt(255, 0)
    /**
     * This is refreshed on every setChecked call and read by the frame updates to invert the text
     * grey.
     */
    private var mIsNight = false

    /**
     * 选中/取消 插值器
     */
    private val mInterpolator: Interpolator = AnimationUtils.loadInterpolator(
        context,
        R.anim.curve_checked_imageview_background_opacity
    )

    /**
     * 选中/取消 动画监听
     */
    private val mCheckedAnimatorListener =
        ValueAnimator.AnimatorUpdateListener { applyCheckedAnimation(this, it) }
    private val mUncheckedAnimatorListener =
        ValueAnimator.AnimatorUpdateListener { applyUncheckedAnimation(this, it) }

    /**
     * 控制选择时是否进行动画的开关
     */
    private var mNeedAnimator: Boolean = true

    /**
     * 是否需要Tint颜色
     */
    private var mNeedTintColor: Boolean = true

    /**
     * 是否选中
     */
    private var mChecked = false


    init {

        isSingleLine = true
        gravity = Gravity.CENTER
        isClickable = true
        // Being selected lets the MARQUEE ellipsis scroll; a repeat limit of -1 makes it loop
        // forever.
        isSelected = true
        isFocusable = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1

        mCheckedAnimator.duration = mCheckedDuration
        mCheckedAnimator.interpolator = mInterpolator
        mCheckedAnimator.addUpdateListener(mCheckedAnimatorListener)

        mUncheckedAnimator.duration = mUncheckedDuration
        mUncheckedAnimator.interpolator = mInterpolator
        mUncheckedAnimator.addUpdateListener(mUncheckedAnimatorListener)

        // The background starts fully transparent, matching the initial unchecked state.
        background.mutate().alpha = 0

    }

    /**
     * 开始选择动画
     */
    private fun startCheckAnimation() {
        // Checked restarts the fade-in from 0. Unchecked first stops any running fade-in, so its
        // frames cannot overwrite the fade-out, then restarts the fade-out from 255.
        if (mChecked) {
            setTextAppearance(R.style.DeTextView_CheckedWeight)
            mCheckedAnimator.cancel()
            mCheckedAnimator.start()
        } else {
            setTextAppearance(R.style.DeTextView_UncheckedWeight)
            mCheckedAnimator.cancel()
            mUncheckedAnimator.cancel()
            mUncheckedAnimator.start()
        }
    }

    /**
     * 是否选中
     */
    override fun isChecked(): Boolean {
        return mChecked
    }

    /**
     * 是否获得焦点
     */
    override fun isFocused(): Boolean {
        // This reports focus unconditionally, whatever view really holds it; TextView checks this,
        // along with selection, before running a marquee.
        return true
    }

    /**
     * 设置选中状态
     */
    override fun setChecked(checked: Boolean) {
        // 判断是否切换为黑夜模式
        mIsNight = (MaterialColors.getColor(
            this,
            R.attr.de_toolkit_stroke_size_tint
        ) == -0x1)
        // Night mode is assumed when the stroke-size tint resolves to opaque white (-0x1 is
        // 0xFFFFFFFF), and this check runs even when the state is unchanged. Repeating the current
        // state is a no-op, so no animation restarts.
        if (mChecked != checked) {
            mChecked = checked
            refreshDrawableState()
            // 如果开启动画，则进行动画
            if (mNeedAnimator) {
                startCheckAnimation()
            } else {
                // Without animation, the end state is applied directly from the theme's checked or
                // unchecked tint, and the text colour is set even when mNeedTintColor is false.
                if (mChecked) {
                    background.mutate().alpha = 255
                    setTextColor(
                        MaterialColors.getColor(
                            this,
                            R.attr.de_toolkit_stroke_size_checked_tint
                        )
                    )
                    setTextAppearance(R.style.DeTextView_CheckedWeight)
                } else {
                    background.mutate().alpha = 0
                    setTextColor(
                        MaterialColors.getColor(
                            this,
                            R.attr.de_toolkit_stroke_size_unchecked_tint
                        )
                    )
                    setTextAppearance(R.style.DeTextView_UncheckedWeight)
                }
            }
        }
    }


    /**
     * 开启或关闭 选择时的动画
     */
    internal fun setNeedAnimator(needAnimator: Boolean) {
        // This is read only in setChecked, so an animation already running carries on.
        mNeedAnimator = needAnimator
    }

    /**
     * When false, frame updates change only the background alpha and leave the text colour alone.
     */
    internal fun setNeedTintColor(needTintColor: Boolean) {
        mNeedTintColor = needTintColor
    }


    /**
     * 反转选中状态
     */
    override fun toggle() {
        // This goes through setChecked, so a toggle animates like any other state change.
        isChecked = !isChecked
    }
}
