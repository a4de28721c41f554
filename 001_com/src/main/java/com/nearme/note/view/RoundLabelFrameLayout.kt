/*
 * Frame layout that clips its children to a rounded rectangle. onSizeChanged stores the padded
 * content bounds. Each dispatchDraw builds a path from those bounds with the dp_12 corner radius
 * and clips the canvas to it while the children draw. The container itself has no elevation and a
 * transparent background, so only the clipped children are visible.
 */
package com.nearme.note.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.ixlalor.note.R

/**
 * 将内容裁剪为四个角圆角矩形的容器
 *
 */
class RoundLabelFrameLayout : FrameLayout {

    private val mAllowDispatchEvent = true
    private var mRadius: Float
    private val mPath = Path()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mRectF = RectF()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        mRadius = context.resources.getDimensionPixelOffset(R.dimen.dp_12).toFloat()
        mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        setClipMode()
    }

    /**
     * 生成四个角圆角的Path
     */
    private fun genPath(): Path {
        mPath.reset()
        mPath.addRoundRect(mRectF, mRadius, mRadius, Path.Direction.CW)
        return mPath
    }

    /**
     * 设置该容器Clip模式
     */
    private fun setClipMode() {
        elevation = 0F
        setBackgroundColor(android.graphics.Color.TRANSPARENT)
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        // The clip sits between save and restore, so it limits only the children's drawing and is
        // undone before anything later is drawn.
        canvas.clipPath(genPath())
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return if (!mAllowDispatchEvent) {
            false
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The rect is inset by the padding: for w=200, h=100 and 8px padding on every side, it
        // becomes (8, 8, 192, 92).
        mRectF.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (w - paddingRight).toFloat(),
            (h - paddingBottom).toFloat()
        )
    }
}
