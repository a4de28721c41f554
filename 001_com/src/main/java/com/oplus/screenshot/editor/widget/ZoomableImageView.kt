package com.oplus.screenshot.editor.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import com.garberex.appcompat.bottomfloatingtoolbar.DispatchingAnimatorUpdateListener
import com.oplus.note.view.dialog.DialogActionFunction
import com.oplus.screenshot.debug.logDebugLazy

/**
 * The image preview's image: a bitmap fitted into the view, zoomed by a pinch or a double tap
 * (between the fitting scale and [MAX_ZOOM] times it) and moved by a drag; a single tap goes to
 * [onSingleTap].
 */
class ZoomableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    companion object {
        private const val TAG = "ZoomableImageView"
        private const val MAX_ZOOM = 4f
        private const val DOUBLE_TAP_ZOOM = 2f
        private const val ANIM_DURATION = 250L

        /** The step the view posts once it has a size: the image fitted again. */
        @JvmStatic
        fun runPosted(view: ZoomableImageView) = view.setupImageMatrix()
    }

    /** The matrix on screen between gestures and animations. */
    val displayMatrix = Matrix()
    val animCurrentMatrix = Matrix()
    val animSrcMatrix = Matrix()
    val animDstMatrix = Matrix()

    /** The scale that shows the whole image in the view. */
    @JvmField var fitScale = 1f
    var currentScale = 1f
        private set

    var onSingleTap: (() -> Unit)? = null

    private var bitmap: Bitmap? = null
    private var animator: ValueAnimator? = null
    private val gestureDetector by lazy { DialogActionFunction(context, this, 1).invoke() as GestureDetector }
    private val scaleDetector = ScaleGestureDetector(context, ScaleListener())

    init {
        scaleType = ScaleType.MATRIX
    }

    /** Shows [bitmap] fitted into the view; with [animate] it zooms there from where it was. */
    fun showBitmap(bitmap: Bitmap, animate: Boolean) {
        this.bitmap = bitmap
        setImageBitmap(bitmap)
        if (animate && width > 0) {
            val from = Matrix(displayMatrix)
            setupImageMatrix()
            val to = Matrix(displayMatrix)
            displayMatrix.set(from)
            imageMatrix = from
            animateTo(to, null)
        } else {
            post(androidx.room.l(this, 11))
        }
    }

    /** The image fitted into the view and centred. */
    fun setupImageMatrix() {
        val image = bitmap ?: return
        val vw = width.toFloat()
        val vh = height.toFloat()
        val dw = image.width.toFloat()
        val dh = image.height.toFloat()
        if (vw <= 0f || vh <= 0f || dw <= 0f || dh <= 0f) return
        fitScale = minOf(vw / dw, vh / dh)
        logDebugLazy(TAG, null, SetupImageMatrixLogFunction(this, vw, vh, dw, dh))
        displayMatrix.setScale(fitScale, fitScale)
        displayMatrix.postTranslate((vw - dw * fitScale) / 2f, (vh - dh * fitScale) / 2f)
        imageMatrix = displayMatrix
        updateCurrentScale()
    }

    /** Places the image over [rect] of the view, as big as fits, so that it can grow from there. */
    fun setImageToRect(rect: Rect) {
        val image = bitmap ?: return
        val bw = image.width.toFloat()
        val bh = image.height.toFloat()
        if (bw <= 0f || bh <= 0f || rect.isEmpty) return
        val dstScale = minOf(rect.width() / bw, rect.height() / bh)
        val translateX = rect.exactCenterX() - bw * dstScale / 2f
        val translateY = rect.exactCenterY() - bh * dstScale / 2f
        logDebugLazy(TAG, null, SetImageToRectLogFunction(rect, dstScale, translateX, translateY, bw, bh))
        displayMatrix.setScale(dstScale, dstScale)
        displayMatrix.postTranslate(translateX, translateY)
        imageMatrix = displayMatrix
        updateCurrentScale()
    }

    /** Reads the scale on screen back from the display matrix. */
    fun updateCurrentScale() {
        val values = FloatArray(9)
        displayMatrix.getValues(values)
        currentScale = values[Matrix.MSCALE_X]
    }

    /** Zooms back to the fitting scale, centred. */
    fun resetZoom() {
        val start = FloatArray(9).also { displayMatrix.getValues(it) }
        val image = bitmap ?: return
        val endX = (width - image.width * fitScale) / 2f
        val endY = (height - image.height * fitScale) / 2f
        val target = Matrix().apply {
            setScale(fitScale, fitScale)
            postTranslate(endX, endY)
        }
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ANIM_DURATION
            addUpdateListener(
                ZoomAnimatorUpdateListener(
                    start[Matrix.MSCALE_X], fitScale, start[Matrix.MTRANS_X], endX, start[Matrix.MTRANS_Y], endY,
                    this@ZoomableImageView
                )
            )
            addListener(ZoomResetAnimatorListener(this@ZoomableImageView, target))
            start()
        }
    }

    /** Moves the image from the display matrix to [target]; [callback] runs when it gets there. */
    fun animateTo(target: Matrix, callback: (() -> Unit)?) {
        animator?.cancel()
        animSrcMatrix.set(displayMatrix)
        animDstMatrix.set(target)
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ANIM_DURATION
            addUpdateListener(DispatchingAnimatorUpdateListener(this@ZoomableImageView, 3))
            addListener(CallbackAnimatorListener(this@ZoomableImageView, callback))
            start()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        setupImageMatrix()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) {
            gestureDetector.onTouchEvent(event)
        }
        return true
    }

    /** Zooms by [factor] around ([focusX], [focusY]), kept between the fitting scale and MAX_ZOOM times it. */
    private fun zoomBy(factor: Float, focusX: Float, focusY: Float) {
        val target = (currentScale * factor).coerceIn(fitScale, fitScale * MAX_ZOOM)
        val applied = target / currentScale
        displayMatrix.postScale(applied, applied, focusX, focusY)
        keepInside()
        imageMatrix = displayMatrix
        updateCurrentScale()
    }

    /** Keeps the image over the view: an image smaller than the view is centred, a bigger one leaves no gap. */
    private fun keepInside() {
        val image = bitmap ?: return
        val values = FloatArray(9).also { displayMatrix.getValues(it) }
        val scale = values[Matrix.MSCALE_X]
        val iw = image.width * scale
        val ih = image.height * scale
        val x = values[Matrix.MTRANS_X]
        val y = values[Matrix.MTRANS_Y]
        val dx = if (iw <= width) (width - iw) / 2f - x else (x.coerceIn(width - iw, 0f) - x)
        val dy = if (ih <= height) (height - ih) / 2f - y else (y.coerceIn(height - ih, 0f) - y)
        displayMatrix.postTranslate(dx, dy)
    }

    /** The taps and drags on the image. */
    class GestureListener(private val view: ZoomableImageView) : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            view.onSingleTap?.invoke()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (view.currentScale > view.fitScale * 1.01f) {
                view.resetZoom()
            } else {
                val target = Matrix(view.displayMatrix)
                target.postScale(DOUBLE_TAP_ZOOM, DOUBLE_TAP_ZOOM, e.x, e.y)
                view.animateTo(target, null)
            }
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            view.displayMatrix.postTranslate(-distanceX, -distanceY)
            view.keepInside()
            view.imageMatrix = view.displayMatrix
            return true
        }
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomBy(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    }
}
