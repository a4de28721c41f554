/*
 * Draws a filled circle sized to the shorter side and centres an icon ImageView over it, with
 * colours, icon and a tag read from XML attributes. Construction runs initAttributes, which reads
 * the attributes, adds the icon and attaches a press-feedback touch listener. setBgColor later
 * repaints the circle, and animateIconAlpha fades the icon.
 */
package com.oplus.note.scenecard.todo.ui.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.scenecard.R

@RequiresApi(Build.VERSION_CODES.Q)
class CircleButtonView : RelativeLayout {


    companion object {
        const val NONE = 0
    }

    private lateinit var mImageView: ImageView

    val iconImageView: ImageView
        get() = mImageView

    /**
     * Starts at the default colour and is replaced by the bgColor attribute when that attribute is
     * present.
     */
    internal var bgColor: Int = context.getColor(R.color.circle_btn_background)

    var targetColor = context.getColor(R.color.circle_btn_background)
        private set

    private var tag = "CREATE"

    /**
     * Created on the first draw or the first setBgColor, taking bgColor at that moment, so colours
     * read from attributes in initAttributes are already applied.
     */
    private val mCirclePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = bgColor
        }
    }

    constructor(ctx: Context) : super(ctx) {
        initAttributes(null)
    }

    constructor(ctx: Context, attributeSet: AttributeSet?) : super(ctx, attributeSet) {
        initAttributes(attributeSet)
    }

    fun initAttributes(attributeSet: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CircleButtonView)
        val iconResId = try {
            bgColor = typedArray.getColor(R.styleable.CircleButtonView_bgColor, context.getColor(R.color.circle_btn_background))
            targetColor = typedArray.getColor(R.styleable.CircleButtonView_targetColor, context.getColor(R.color.circle_btn_background))
            typedArray.getString(R.styleable.CircleButtonView_tag)?.let {
                tag = it
            }
            // -1 marks that there is no icon. It is also returned when reading the attributes
            // throws, and the finally block recycles the typed array in both cases.
            typedArray.getResourceId(R.styleable.CircleButtonView_iconRes, -1)
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error("CircleButtonView", "init error " + e.message)
            -1
        } finally {
            typedArray.recycle()
        }
        val feedbackHelper = COUIPressFeedbackHelper(this, 2)
        setOnTouchListener(PressFeedbackTouchListener(feedbackHelper))
        mImageView = ImageView(context).apply {
            if (iconResId != -1) setImageResource(iconResId)
            setBackgroundColor(Color.TRANSPARENT)
        }
        val lp = LayoutParams(
            context.resources.getDimensionPixelSize(R.dimen.circle_btn_icon_wh),
            context.resources.getDimensionPixelSize(R.dimen.circle_btn_icon_wh)
        ).apply {
            addRule(CENTER_IN_PARENT)
        }
        addView(mImageView, lp)
        // ViewGroups skip onDraw by default; without this the circle would never be painted.
        setWillNotDraw(false)
        // Keeps system force-dark from recolouring what this view draws.
        isForceDarkAllowed = false
    }

    /**
     * When pressed, the icon fades from 0.3 up to 1; when released, it fades from 1 down to 0.3,
     * each over 180 ms.
     */
    fun animateIconAlpha(isPressed: Boolean) {
        ObjectAnimator.ofFloat(
            iconImageView,
            "alpha",
            if (isPressed) 0.3f else 1f,
            if (isPressed) 1f else 0.3f
        ).apply {
            interpolator = COUIEaseInterpolator()
            duration = 180
            start()
        }
    }

    fun getBgColor(): Int {
        return bgColor
    }

    fun setBgColor(color: Int) {
        bgColor = color
        mCirclePaint.color = bgColor
        postInvalidate()
    }

    fun getMtg(): String {
        return tag
    }

    /**
     * Example: a 100 by 80 canvas gives a circle of radius 40 centred at (50, 40). The icon child
     * is drawn after onDraw, so it appears above the circle.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(
            canvas.width / 2f,
            canvas.height / 2f,
            minOf(canvas.width, canvas.height) / 2f,
            mCirclePaint
        )
    }

    fun setIconRes(@DrawableRes resId: Int) {
        mImageView.setImageResource(resId)
    }
}
