/*
 * PaintPenView is a radio-style image button for one pen: clicking selects it, selection springs
 * its translationY between 0 and defaultTranslationY, and each onDraw tints layers of its
 * LayerDrawable with the current pen color. Callers set pen, call notifyPenColor after changing
 * the pen's color, and deselect other views through updateChecked(false) from
 * checkedChangeListener.
 */
package com.nearme.note.paint.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import androidx.annotation.VisibleForTesting
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.ColorUtils
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import com.nearme.note.util.MultiClickFilter
import com.ixlalor.note.R
import com.oplus.note.R.styleable

class PaintPenView @JvmOverloads constructor(
    context: Context, val attrs: AttributeSet? = null, val defStyleAttr: Int = 0
) : AppCompatImageView(
    context, attrs, defStyleAttr
) {

    /**
     * Only this class or module code can change it, so selection goes through updateChecked, which
     * also runs the animation.
     */
    var checked: Boolean = false
        internal set
    var defaultTranslationY = 0F

    /**
     * Translucent black blended over the marker color for the marker's cover layer.
     */
    private val markerCoverDeepColor = Color.parseColor("#26000000")
    private val markerCoverLightColor = Color.parseColor("#13000000")

    var pen: Pen? = null

    var checkedChangeListener: ((PaintPenView, Boolean) -> Unit)? = null

    /**
     * Holds the color of the last tint, so notifyPenColor can skip redraws when it has not
     * changed.
     */
    private var penColor = 0xFFFFFF00.toInt()

    init {
        val typedArray = context.obtainStyledAttributes(attrs, styleable.PaintPenView)

        // Attributes are read by index in the order of the styleable; any exception is swallowed,
        // keeping whatever was read before it.
        runCatching {
            // 依次读取：是否选中、默认位移、笔颜色
            this.checked = typedArray.getBoolean(0, false)
            this.defaultTranslationY = typedArray.getDimension(1, 0f)
            this.penColor = typedArray.getColor(2, penColor)
        }

        // An unchecked view starts at its offset without animation; a checked one stays at 0.
        if (!this.checked) {
            this.translationY = this.defaultTranslationY
        }

        setOnClickListener {
            // Clicks only ever select; nothing here deselects on a second tap, and filtered fast
            // repeat clicks are dropped.
            if (!MultiClickFilter.isEffectiveShortClick()) return@setOnClickListener
            // 直接选中该按钮
            updateChecked(true)
        }
    }

    /**
     * Each call starts a new spring towards 0 when checked or towards defaultTranslationY
     * otherwise, from the current position and zero velocity.
     */
    private fun updateRadioStyle() {
        //DynamicAnimation.ViewProperty的枚举中，可以看到Float类型都是View与"专属属性"相关的功能。
        //比如ALPHA，SCALE_X，TRANSLATION_Y
        //新建一个专属类型"translationY"的“刚性动画”，最终位置由选中状态决定。
        val flingAnimation = SpringAnimation(this, DynamicAnimation.TRANSLATION_Y, if (checked) 0f else defaultTranslationY)
        //刚性动画相关参数。刚度RigidBody(度量的是弹簧的硬度)和阻力系数Damping(度量的是阻止弹簧跳动的能力)
        flingAnimation.spring?.apply {
            // A damping ratio below 1 lets the spring overshoot slightly before settling.
            stiffness = 380f
            dampingRatio = 0.64f
            //设置刚开始的初速度
            flingAnimation.setStartVelocity(0f)
        }
        //执行动画效果
        flingAnimation.start()
    }

    /**
     * Does nothing when pen is null or its color equals the last tint; otherwise stores it and
     * invalidates so onDraw retints.
     */
    fun notifyPenColor() {
        this.pen?.let {
            val c = it.color
            if (c == this.penColor) return
            this.penColor = c
            invalidate()
        }
    }


    /**
     * Tints run before super.onDraw so the drawable is drawn with the new colors.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public override fun onDraw(canvas: Canvas) {


        val drawable = this.drawable

        drawable?.let { drawable ->
            runCatching {
                // Only a LayerDrawable is tinted; if a layer id is missing or not a
                // VectorDrawable, the cast throws and runCatching skips the remaining tints.
                if(drawable is LayerDrawable) {
                    // Lasso and any other pen fall to else and keep the drawable's own colors.
                    when(pen) {
                        is Pencil,
                        is BallPen,
                        is FountainPen-> {
                            (drawable.findDrawableByLayerId(R.id.pen_color) as VectorDrawable).also {
                                it.setTint(penColor)
                            }
                        }

                        is Marker-> {
                            (drawable.findDrawableByLayerId(R.id.pen_color) as VectorDrawable).also {
                                it.setTint(penColor)
                            }

                            (drawable.findDrawableByLayerId(R.id.pen_color1) as VectorDrawable).also {
                                it.setTint(penColor)
                            }

                            (drawable.findDrawableByLayerId(R.id.paint_marker_color1) as VectorDrawable).also {
                                // The cover layer gets translucent black composited over penColor,
                                // so it is a darker shade of the pen color, slightly less so for
                                // light colors.
                                val color = if ((this.pen as Marker).isLightColor){
                                    markerCoverLightColor
                                } else {
                                    markerCoverDeepColor
                                }

                                it.setTint(
                                    ColorUtils.compositeColors(
                                        color,
                                        penColor
                                    )
                                )
                            }
                        }

                        else-> { }
                    }
                }
            }
        }
        super.onDraw(canvas)

    }


    /**
     * The spring runs only on a real change, but the listener fires on every call, so tapping an
     * already checked view still notifies it.
     */
    fun updateChecked(check: Boolean) {
        if (checked != check) {
            checked = check
            updateRadioStyle()
        }
        checkedChangeListener?.invoke(
            this@PaintPenView,
            checked
        )
    }
}
