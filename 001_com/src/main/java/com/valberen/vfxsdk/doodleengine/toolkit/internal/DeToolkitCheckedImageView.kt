/*
 * An ImageView that acts as a Checkable, used as a colour swatch whose background fades in when
 * checked and out when unchecked. setChecked updates the checked drawable state, then either
 * starts one of two ValueAnimators or jumps the background alpha. Both animators share one update
 * listener, which also writes a grey image tint while needTintColor is true. The setImageColor
 * methods tint layers of a LayerDrawable: the current image, or a default drawable resource if
 * there is none. setImageColor2 also records the last non-greyed colour, which currentColor
 * exposes.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.Checkable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.google.android.material.color.MaterialColors
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.rgb
import com.valberen.vfxsdk.doodleengine.util.addPaintFlags

/**
 * 抗锯齿,仅包括onDraw. 其它父类绘制不进行抗锯齿修改
 */
@SuppressLint("AppCompatCustomView")
internal class DeToolkitCheckedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ImageView(context, attrs, defStyle), Checkable {

    /**
     * Holds the checked state for isChecked, for the drawable state and for choosing which
     * animator runs.
     */
    private var mChecked = false
    /**
     * Set again on every setChecked call, including calls that change nothing. It is true when the
     * theme's stroke tint attribute resolves to pure white.
     */
    private var mIsNight = false
    private var mNeedAnimator = true
    /**
     * Starts as a fixed opaque colour. Only setImageColor2 replaces it, and only when
     * isNeedSetGray is false.
     */
    private var mCurrentColor = 0xFF1F8AFD.toInt()

    private val mCheckedDuration = 280L
    private val mUncheckedDuration = 150L
    /**
     * Animated values are background alpha levels: the checked fade goes from 0 to 255 over 280
     * ms, and the unchecked fade from 255 to 0 over 150 ms.
     */
    private val mCheckedAnimator: ValueAnimator = ValueAnimator.ofInt(0, 255)
    private val mUncheckedAnimator: ValueAnimator = ValueAnimator.ofInt(255, 0)
    private val mInterpolator: Interpolator = AnimationUtils.loadInterpolator(context, R.anim.curve_checked_imageview_background_opacity)
    private val mCheckedAnimatorListener =
        ValueAnimator.AnimatorUpdateListener { animator ->
            background?.mutate()?.alpha = animator.animatedValue as Int
            // As in DeToolkitCheckedTextView: the grey runs with the background alpha, opposite
            // in night mode.
            if (needTintColor) {
                // Example: an animated value of 100 gives grey 100 in day mode and 155 in night
                // mode. The tint alpha stays at 0xE5.
                val grey = if (mIsNight) 255 - animator.animatedValue as Int else animator.animatedValue as Int
                imageTintList = ColorStateList.valueOf(Color.argb(0xE5, grey, grey, grey))
            }
        }

    /**
     * Whether checking tints the image along with the background; off while a menu restores its
     * state.
     */
    internal var needTintColor = true

    /**
     * The background starts fully transparent so an unchecked view shows none of it. mutate()
     * keeps the alpha change off other users of the same drawable.
     */
    init {
        mCheckedAnimator.duration = mCheckedDuration
        mCheckedAnimator.interpolator = mInterpolator
        mCheckedAnimator.addUpdateListener(mCheckedAnimatorListener)
        mUncheckedAnimator.duration = mUncheckedDuration
        mUncheckedAnimator.interpolator = mInterpolator
        mUncheckedAnimator.addUpdateListener(mCheckedAnimatorListener)
        background?.mutate()?.alpha = 0
    }

    /**
     * Keeps the RGB channels and replaces the alpha with 66, about 26% opacity. For example, a
     * colour with channels (16, 32, 48) becomes argb(66, 16, 32, 48).
     */
    private fun addAlphaWhenUnavailable(color: Int): Int {
        val setAlpha = 66
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb(setAlpha, red, green, blue)
    }

    /**
     * Both animators are cancelled before one starts, so a fast re-toggle never has two of them
     * writing the same alpha. The started one always begins at its own start value, so unchecking
     * mid-fade jumps back to 255 first.
     */
    private fun startCheckAnimation() {
        if (mChecked) {
            mUncheckedAnimator.cancel()
            mCheckedAnimator.cancel()
            mCheckedAnimator.start()
        } else {
            mCheckedAnimator.cancel()
            mUncheckedAnimator.cancel()
            mUncheckedAnimator.start()
        }

    }

    val currentColor get() = mCurrentColor

    override fun isChecked(): Boolean {
        return mChecked
    }

    /**
     * When checked, one extra slot is reserved and state_checked is merged in, so selector
     * drawables can react. When unchecked, the default state is returned.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        return if (!mChecked) {
            super.onCreateDrawableState(extraSpace)
        } else {
            mergeDrawableStates(
                super.onCreateDrawableState(extraSpace + 1),
                STATE_CHECKED_SET
            )
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.addPaintFlags()
        super.onDraw(canvas)
    }

    override fun setChecked(checked: Boolean) {
        mIsNight = MaterialColors.getColor(this, R.attr.de_toolkit_stroke_size_tint) == Color.WHITE
        // Setting the current value again returns here, so no animation restarts and the drawable
        // state is not refreshed.
        if (mChecked == checked) {
            return
        }
        mChecked = checked
        // Triggers onCreateDrawableState, which adds or drops state_checked.
        refreshDrawableState()

        if (mNeedAnimator) {
            startCheckAnimation()
        } else {
            // Without animation the background snaps to its end alpha. The image tint is left
            // unchanged on this path.
            background?.mutate()?.alpha = if (mChecked) 255 else 0
        }
    }


    fun setImageColor(color: Int) {
        // The existing drawable's layers are tinted in place. If the drawable is not a
        // LayerDrawable, it is set back untinted.
        val colorDrawable = drawable ?: ContextCompat.getDrawable(
            context,
            R.drawable.de_toolkit_color_picker_stable_color_item
        )
        if (colorDrawable is LayerDrawable) {
            // layer_2 gets the value from the rgb() extension, while layer_3 gets the colour as
            // passed.
            colorDrawable.findDrawableByLayerId(
                R.id.layer_2
            ).setTint(color.rgb())
            colorDrawable.findDrawableByLayerId(
                R.id.layer_3
            ).setTint(color)
        }
        setImageDrawable(colorDrawable)
    }

    fun setImageColor2(color: Int, isNeedSetGray: Boolean) {
        val colorDrawable = drawable ?: ContextCompat.getDrawable(context, R.drawable.de_toolkit_color_picker_item)
        // The greyed path draws the colour at alpha 66 and leaves mCurrentColor untouched.
        if (isNeedSetGray) {
            val newcolor = addAlphaWhenUnavailable(color)
            if (colorDrawable is LayerDrawable) {
                colorDrawable.findDrawableByLayerId(
                    R.id.paint_pick_color
                ).setTint(newcolor)
            }
        } else {
            mCurrentColor = color
            if (colorDrawable is LayerDrawable) {
                colorDrawable.findDrawableByLayerId(
                    R.id.paint_pick_color
                ).setTint(color.rgb())
            }
        }
        setImageDrawable(colorDrawable)
    }

    /**
     * Only later setChecked calls see this; an animation already running is not stopped.
     */
    internal fun setNeedAnimator(needAnimator: Boolean) {
        mNeedAnimator = needAnimator
    }

    override fun toggle() {
        // Goes through setChecked, so the night-mode check, the state refresh and the animation
        // all run.
        isChecked = !isChecked
    }

    companion object {
        private val STATE_CHECKED_SET = intArrayOf(android.R.attr.state_checked)
    }
}
