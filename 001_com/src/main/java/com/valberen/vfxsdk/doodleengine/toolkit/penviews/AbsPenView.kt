/*
 * A base ImageView for toolkit pen items that holds the attached paint, the checked flag and the
 * two animators that subclasses drive. setChecked is the entry point for selection: it acts only
 * on a real change, stores the flag and then hands off to the subclass's doChecked. setPaint
 * stores the paint and then lets the subclass validate it. Every draw first applies addPaintFlags
 * to the canvas.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ImageView
import androidx.dynamicanimation.animation.SpringAnimation
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.data.isPaintHasColor
import com.valberen.vfxsdk.doodleengine.toolkit.animation.ToolkitItemAnimHolder
import com.valberen.vfxsdk.doodleengine.util.addPaintFlags
import com.valberen.vfxsdk.logger.AppLogger

@SuppressLint("AppCompatCustomView")
abstract class AbsPenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ImageView(context, attrs) {

    internal open var paint: Paint? = null

    /**
     * The fold/show animator; AbsPaintView reads isRunning on it to freeze resting positions.
     */
    internal var changeAnim: ValueAnimator? = null

    internal var checked: Boolean = false

    /**
     * The selection spring; clickAnimationRunning reports on it.
     */
    internal var mAnimation: SpringAnimation? = null

    abstract val paintType: Paint.Type

    internal abstract val hoverAnim: ToolkitItemAnimHolder

    internal val isChecked: Boolean
        get() = checked

    fun cancelAnimations() {
        hoverAnim.cancel()
    }

    /**
     * Reports false until a spring has been created.
     */
    fun clickAnimationRunning() = mAnimation?.isRunning ?: false

    internal fun hasColorSettings() = isPaintHasColor(paintType)

    internal open fun hasStrokeOrAlphaSettings() = false

    abstract fun changeAnimWhenFold(willShow: Boolean, endBlock: (() -> Unit)? = null)

    override fun onDraw(canvas: Canvas) {
        canvas.addPaintFlags()
        super.onDraw(canvas)
    }

    abstract fun handleHoverEnter()

    abstract fun handleHoverExit()

    abstract fun onAttachPaint(paint: Paint)

    abstract fun resetPosition(check: Boolean)

    internal fun refresh() {
        invalidate()
    }

    fun setPaint(paint: Paint) {
        // The field is set before onAttachPaint runs, so subclasses can read paint there.
        this.paint = paint
        onAttachPaint(paint)
    }

    abstract fun updatePosition()

    internal fun setChecked(
        check: Boolean,
        doAnimation: Boolean,
        isFold: Boolean = false,
    ) {
        // A repeat call with the current value does nothing, so no animation or log entry is
        // produced.
        if (checked != check) {
            checked = check
            AppLogger.PAINT.i(TAG, "setChecked doAnimation:$this $doAnimation $check")
            // Laser pointer views also redraw at once when their selection changes.
            if (this is LaserPointerView || this is LaserPointerOperationView) {
                invalidate()
            }
            doChecked(check, doAnimation, isFold)
        }
    }

    abstract fun doChecked(check: Boolean, doAnimation: Boolean, isFold: Boolean = false)

    companion object {
        const val TAG = "AbsPenView"

        @Deprecated("for note, unused in toolkit")
        const val DIRECTION_HORIZONTAL = 0

        @Deprecated("for note, unused in toolkit")
        const val DIRECTION_VERTICAL = 1

        @Deprecated("for note, unused in toolkit")
        const val DIRECTION_INVALID = -1
    }
}
