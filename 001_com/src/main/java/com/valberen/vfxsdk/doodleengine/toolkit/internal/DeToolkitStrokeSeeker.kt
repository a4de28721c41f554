/*
 * Hosts a stroke-width picker with five checkable icons and an alpha seek bar, plus a floating
 * percentage bubble that follows the seek bar thumb. changeTo(paint) loads a paint's stroke icons,
 * selected stroke, alpha and colour into these views. User taps and drags are reported through the
 * lambdas given to setOnStrokeChangeListener and setOnAlphaChangeListener. The bubble fades and
 * scales in when a drag starts and back out when it stops, through two animators that share one
 * update listener. The alpha lambda is only called once a colour has been stored by changeTo.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.uiutil.UIUtil
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.argb
import com.garberex.appcompat.poplist.RoundFrameLayout
import com.valberen.vfxsdk.doodleengine.util.isBackGroundBlurAvailable
import kotlin.math.roundToInt

class DeToolkitStrokeSeeker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var mStrokeSeeker: ConstraintLayout? = null
    private var mMainMenuWrapper: RoundFrameLayout? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.de_toolkit_stroke_seeker, this, true)
        mStrokeSeeker = findViewById(R.id.stroke_seeker)

        Log.d(TAG, "seeker init" + isBackGroundBlurAvailable() + "mStrokeSeeker:" + mStrokeSeeker)

        // With background blur, the wrapper draws the blur and the seeker gets its vertical
        // padding from dimens; without it, changeTo pads this view instead.
        if (isBackGroundBlurAvailable()) {
            mMainMenuWrapper = findViewById<RoundFrameLayout>(R.id.coui_popup_wrapper)
            mMainMenuWrapper?.initUseBackgroundBlur(true, UIUtil.ANIM_LEVEL_SUPPORT_BLUR_MIN)

            mStrokeSeeker?.setPadding(
                0,
                getResources().getDimensionPixelSize(R.dimen.de_toolkit_popup_window_seekbar_top_padding),
                0,
                getResources().getDimensionPixelSize(R.dimen.de_toolkit_popup_window_seekbar_bottom_padding)
            );
        }

    }

    companion object {
        const val TAG = "PAINT:DeToolkitStrokeSeeker"
    }
    private var currentStrokeView: DeToolkitCheckedImageView? = null

    private val strokeViews: Map<Paint.Stroke, DeToolkitCheckedImageView>

    /**
     * Half the bubble width, minus the bar padding and half the thumb; updateSeekbarPop subtracts
     * it from the thumb distance (adds it in RTL). For example, bubble 40, padding 8 and thumb 16
     * give 20 - 8 - 8 = 4.
     */
    private val popOffsetX: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.de_toolkit_seekbar_popup_size) / 2 -
                context.resources.getDimensionPixelSize(R.dimen.de_toolkit_seekbar_padding) -
                context.resources.getDimensionPixelSize(R.dimen.de_toolkit_seekbar_thumb_size) / 2
    }
    private val pop: TextView
    private val popDrawable: Drawable?
    private val padding = context.resources.getDimensionPixelSize(R.dimen.de_toolkit_seekbar_padding)
    private val paddingOfHalf = context.resources.getDimensionPixelSize(R.dimen.de_toolkit_seekbar_padding_half)
    private val divider: View
    private val seekbar: SeekBar
    private var seekbarColor: Int? = null

    private var mAnimatorListener: ValueAnimator.AnimatorUpdateListener
    private val mDuration: Long = 200
    private val mInterpolator: Interpolator = AnimationUtils.loadInterpolator(context, R.anim.curve_color_item_opacity_inout)
    private val mShowAnimator: ValueAnimator = ValueAnimator.ofInt(0x00, 0xFF)
    private val mDismissAnimator: ValueAnimator = ValueAnimator.ofInt(0xFF, 0x00)

    private var onStrokeChangedListener: ((Paint.Stroke) -> Unit)? = null
    private var onAlphaChangedListener: ((Int) -> Unit)? = null
    /**
     * Negative means the bubble's resting translationY has not been captured yet;
     * onStartTrackingTouch stores it once, and the animation lifts the bubble relative to it.
     */
    private var mPopTranslateY = -99999.0f

    init {
        Log.d(TAG, "seeker init")
        strokeViews = mapOf<Paint.Stroke, DeToolkitCheckedImageView>(
            Paint.Stroke.TYPE1 to findViewById(R.id.de_toolkit_stroke_1),
            Paint.Stroke.TYPE2 to findViewById(R.id.de_toolkit_stroke_2),
            Paint.Stroke.TYPE3 to findViewById(R.id.de_toolkit_stroke_3),
            Paint.Stroke.TYPE4 to findViewById(R.id.de_toolkit_stroke_4),
            Paint.Stroke.TYPE5 to findViewById(R.id.de_toolkit_stroke_5)
        ).apply {
            // Every icon starts unchecked; a tap checks it through updateCurrentStrokeView and
            // then reports the map key of that icon.
            for ((stroke, strokeView) in this) {
                strokeView.isChecked = false
                strokeView.setOnClickListener { view ->
                    updateCurrentStrokeView(view)
                    onStrokeChangedListener?.invoke(stroke)
                }
            }
        }
        strokeViews[Paint.Stroke.TYPE1]?.contentDescription =
            context.getString(R.string.de_toolkit_stroke_weight, 1)
        strokeViews[Paint.Stroke.TYPE2]?.contentDescription =
            context.getString(R.string.de_toolkit_stroke_weight, 2)
        strokeViews[Paint.Stroke.TYPE3]?.contentDescription =
            context.getString(R.string.de_toolkit_stroke_weight, 3)
        strokeViews[Paint.Stroke.TYPE4]?.contentDescription =
            context.getString(R.string.de_toolkit_stroke_weight, 4)
        strokeViews[Paint.Stroke.TYPE5]?.contentDescription =
            context.getString(R.string.de_toolkit_stroke_weight, 5)

        pop = findViewById(R.id.de_toolkit_seekbar_popup_text)
        popDrawable = context.getDrawable(R.drawable.de_toolkit_seekbar_popup_indicator)
        pop.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            popDrawable,
            null,
            null
        )
        divider = findViewById(R.id.de_toolkit_divider)
        seekbar = findViewById(R.id.de_toolkit_seekbar)
        // A range of 1000 makes each step a tenth of a percent; the bubble and the alpha listener
        // divide by 10 to get whole percents.
        seekbar.max = 1000
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                updateSeekbarPop(bar, progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                updateSeekbarPop(bar, bar.progress)

                if (mPopTranslateY < 0) {
                    mPopTranslateY = pop.translationY;
                }
                startShowAnimation();
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                startDismissAnimation();
            }
        })

        // The animated value runs 0..255 and becomes a ratio of 0..1 that drives alpha, a scale of
        // 0.9..1.0 and a lift of up to 5% of the bubble height. For example, 128 gives a ratio
        // near 0.502, a scale near 0.950 and a lift of about 2.5% of the height.
        mAnimatorListener  = object : ValueAnimator.AnimatorUpdateListener {
            @SuppressLint("Range")
            override fun onAnimationUpdate(animation: ValueAnimator) {
                pop.setAlpha(animation.animatedValue as Int / 0xFF.toFloat());
                var ratio = animation.animatedValue as Int / 0xFF.toFloat();
                val scale = 0.9f + 0.1f * ratio;
                pop.scaleX = scale;
                pop.scaleY = scale;
                pop.translationY = mPopTranslateY - (pop.height * 0.05f * ratio);
            }

        }
        mShowAnimator.duration = mDuration
        mShowAnimator.interpolator = mInterpolator
        mShowAnimator.addUpdateListener(mAnimatorListener)
        mDismissAnimator.duration = mDuration
        mDismissAnimator.interpolator = mInterpolator
        mDismissAnimator.addUpdateListener(mAnimatorListener)
    }

    /**
     * Pixel offset of the thumb along the usable track, multiplied before dividing in Int. For
     * example, width 600 with 20 padding on each side at progress 500 gives 560 * 500 / 1000 =
     * 280.
     */
    private fun calculateDistanceByProgress(bar: SeekBar, progress: Int) =
        (bar.measuredWidth - bar.paddingStart - bar.paddingEnd) * progress / bar.max

    /**
     * Both animators are cancelled first so that only one drives the bubble. The new one restarts
     * from its own first value, so a dismiss during a show jumps the bubble to full alpha first.
     */
    private fun startDismissAnimation() {
        mDismissAnimator.cancel()
        mShowAnimator.cancel()
        mDismissAnimator.start()
    }
    private fun startShowAnimation() {
        mDismissAnimator.cancel()
        mShowAnimator.cancel()
        mShowAnimator.start()
    }

    /**
     * A null current view and a null argument both hash to 0 and return early. A second tap on the
     * selected icon also returns, leaving it checked.
     */
    private fun updateCurrentStrokeView(view: View?) {
        currentStrokeView.let {
            if (it.hashCode() == view.hashCode()) return
        }
        currentStrokeView?.run {
            isChecked = false
        }
        // The argument must be a DeToolkitCheckedImageView or null, or the cast throws.
        currentStrokeView = view as DeToolkitCheckedImageView?
        currentStrokeView?.run {
            isChecked = true
        }
    }

    fun setOnStrokeChangeListener(block: (Paint.Stroke) -> Unit) {
        onStrokeChangedListener = block;
    }

    private fun updateSeekbarColor(@ColorInt color: Int) {
        this.seekbarColor = color
        this.seekbar.background.let {
            if (it is LayerDrawable) {
                val secondaryLayer =
                    it.findDrawableByLayerId(R.id.de_toolkit_seekbar_bg_secondary_layer)
                if (secondaryLayer is GradientDrawable) {
                    // Shifting left then unsigned-right by 8 clears the alpha byte, giving a
                    // transparent copy of the same RGB; for example, 0xFF3366CC becomes
                    // 0x003366CC. The order of the colours is swapped in RTL so the opaque colour
                    // sits at the opposite end.
                    secondaryLayer.colors =
                        if (it.layoutDirection == View.LAYOUT_DIRECTION_RTL)
                            intArrayOf(color, color shl 8 ushr 8)
                        else
                            intArrayOf(color shl 8 ushr 8, color)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateSeekbarPop(bar: SeekBar, progress: Int) {
        // Progress below 10 is held at 10, so the bubble never shows less than 1%. Its position
        // and tint alpha use the same floor.
        val displayPercent = if (progress < 10) 10 else progress
        pop.translationX = if (layoutDirection == LAYOUT_DIRECTION_RTL)
            popOffsetX.toFloat() - calculateDistanceByProgress(bar, displayPercent)
        else
            calculateDistanceByProgress(bar, displayPercent).toFloat() - popOffsetX
        // The division is in Int, so 999 shows as 99%.
        pop.text = "${displayPercent / 10}%"
        seekbarColor?.let {
            // Maps 10..1000 onto alpha 2..255; for example, 500 gives 500 * 255 / 1000 = 127.
            val displayAlpha = displayPercent * 255 / bar.max
            popDrawable?.setTint(it.argb(displayAlpha))
            pop.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                popDrawable,
                null,
                null
            )

            // Reports a whole percent from 1 to 100 with the same floor. It only runs inside the
            // seekbarColor check, so nothing is reported before updateSeekbarColor has run once.
            onAlphaChangedListener?.invoke(
                if (bar.progress < 10)
                    10 / 10
                else
                    bar.progress / 10
            )
        }
    }

    /**
     * @param paint when [paint] type is [Paint.Type.NONE], the component only for seeking
     *  alpha value of paint or nib
     */
    fun changeTo(paint: Paint) {
        // Animation and tinting are switched off while icons, checked state and progress are
        // rewritten below, then switched back on at the end.
        strokeViews.map { it.value }.forEach {
            it.setNeedAnimator(false)
            it.needTintColor = false
        }
        divider.visibility = View.VISIBLE
        seekbar.visibility = View.VISIBLE
        if (!isBackGroundBlurAvailable()) {
            setPaddingRelative(paddingStart, padding, paddingEnd, padding)
        }

        // Only paint types other than LASSO and AILASSO that compare below NONE get stroke icons
        // and a stroke selection; for the others, the icons and check state are left as they were.
        if ((paint.mType != Paint.Type.LASSO && paint.mType != Paint.Type.AILASSO) && paint.mType < Paint.Type.NONE) {
            Paint.strokeResCalculator.findStrokeRes(paint).forEach { (stroke, drawableResId) ->
                val view: ImageView? = strokeViews[stroke]
                view?.setImageResource(drawableResId)
            }
            updateCurrentStrokeView(strokeViews[Paint.strokeResCalculator.findStroke(paint)])
        }

        // mAlpha is scaled by the bar maximum, so 0.5 gives 500. If the progress changes,
        // onProgressChanged runs before updateSeekbarColor, so the bubble is tinted with the
        // previously stored colour and the alpha listener fires.
        seekbar.progress = (paint.mAlpha * seekbar.max).roundToInt()
        updateSeekbarColor(paint.rgbColor())

        strokeViews.map { it.value }.forEach {
            it.setNeedAnimator(true)
            it.needTintColor = true
        }
    }

    fun setOnAlphaChangeListener(block: (Int) -> Unit) {
        onAlphaChangedListener = block
    }
}
