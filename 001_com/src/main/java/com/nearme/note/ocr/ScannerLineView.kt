/*
 * Draws a scan-line drawable that sweeps repeatedly down a rectangular scan area while scanning is
 * enabled and the view is visible. `setScanArea` must be called before `keepDrawing(true)`,
 * because the line's size and the animator's range are taken from the scan area at that moment.
 * Each animator frame moves the line's bounds and invalidates only the scan area, and `onDraw`
 * paints it when both the visibility flag and the drawing flag are set. Hiding the view or calling
 * `keepDrawing(false)` cancels the animator.
 */
package com.nearme.note.ocr

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.ixlalor.note.R

class ScannerLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    private var scanDrawable: Drawable? = null
    private val drawingRect = Rect()
    private var scanRect: Rect = Rect()
    private val drawableRect = Rect()
    /**
     * Set only by `onVisibilityChanged`; it stays false until the view is reported visible.
     */
    private var canDraw = false
    private var keepDrawing = false
    private var scanAnim: ValueAnimator? = null

    init {
        initData(context)
    }

    private fun cancelScan() {
        if (scanAnim != null && scanAnim!!.isRunning) {
            scanAnim?.cancel()
        }
    }

    private fun initData(context: Context) {
        // `drawableRect` keeps the drawable's intrinsic size, which is the reference for scaling
        // the line to the scan width.
        canDraw = false
        scanRect.setEmpty()

        scanDrawable = ContextCompat.getDrawable(context, R.drawable.ic_barcode_scan_line)
        if (scanDrawable != null) {
            drawableRect.set(
                0,
                0,
                scanDrawable!!.intrinsicWidth,
                scanDrawable!!.intrinsicHeight
            )
        }
    }

    fun keepDrawing(keepDrawing: Boolean) {
        // Repeating the current value is a no-op, which keeps a second animator from starting over
        // a running one.
        if (this.keepDrawing == keepDrawing) {
            return
        }
        this.keepDrawing = keepDrawing
        if (keepDrawing) {
            // Scales the drawable uniformly so it spans the scan width. For example, a 200 px wide
            // area with a 100x10 drawable gives scale 2 and a 200x20 line.
            val scale = scanRect.width() * 1.0f / drawableRect.width()
            drawingRect.set(0, 0, (drawableRect.width() * scale).toInt(),
                (drawableRect.height() * scale).toInt()
            )
            // Animates the line's bottom edge from the area top to the area bottom over
            // `SCAN_TIME` ms at constant speed, restarting from the top forever until cancelled.
            scanAnim = ValueAnimator.ofInt(scanRect.top, scanRect.bottom).apply {
                duration = SCAN_TIME
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                addUpdateListener { updateScanLine(this@ScannerLineView, it) }
                start()
            }
        } else {
            // The animation is stopped and the view redrawn, so onDraw, with keepDrawing now false,
            // clears the last drawn line.
            cancelScan()
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A frame is drawn only while the view is visible and scanning is on, so clearing either
        // flag followed by a redraw erases the line.
        if (!canDraw || !keepDrawing) {
            return
        }
        scanDrawable?.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The spec sizes are used as-is whatever the measure mode, so the view fills the space
        // offered by its parent.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        canDraw = visibility == VISIBLE;
        // Hiding the view stops the animator, but `keepDrawing` stays true.
        if (visibility != VISIBLE) {
            cancelScan()
        }
        super.onVisibilityChanged(changedView, visibility)
    }

    fun setScanArea(
        with: Int, height: Int,
        paddingStart: Int, paddingEnd: Int, paddingTop: Int, paddingBottom: Int
    ) {
        scanRect.left = paddingStart
        scanRect.top = paddingTop
        scanRect.right = with - paddingEnd
        scanRect.bottom = height - paddingBottom
    }

    companion object {
        private const val SCAN_TIME: Long = 2000
        /**
         * The animated y is the line's bottom edge. For y = 150 with left 20 and a 20 px line,
         * bounds become 20..220 by 130..150.
         */
        private fun updateScanLine(view: ScannerLineView, animation: ValueAnimator) {
            val y = animation.animatedValue as Int
            view.drawingRect.offsetTo(view.scanRect.left, y)
            view.drawingRect.offset(0, -view.drawingRect.height())
            view.scanDrawable!!.bounds = view.drawingRect
            // `postInvalidate` redraws only the scan rectangle, and can be called off the UI
            // thread.
            view.postInvalidate(
                view.scanRect.left,
                view.scanRect.top,
                view.scanRect.right,
                view.scanRect.bottom
            )
        }
    }
}
