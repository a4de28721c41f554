/*
 * Holds a rectangle plus a scale and x/y offset, and on each draw passes them with the canvas to a
 * registered callback, which does all the painting. The rectangle comes either from
 * doChangeRendRect or from a main-scope coroutine collecting rectRectState of the manager given to
 * the second constructor. Detaching cancels that collection and clears the callback, so the
 * callback must be set again after reattaching. doScale and doChangeRendRect only store values; a
 * redraw call is needed before they show.
 */
package com.valberen.vfxsdk.doodleengine.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.os.Looper
import android.util.AttributeSet
import android.view.View

import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.logger.AppLogger

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PaintEditBgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Written by both the collector and doChangeRendRect, so whichever writes last wins; MainScope
     * runs the collector on the main thread.
     */
    private val paintEditRect: RectF = RectF()

    private var onPaintEditBgDrawCallback: OnPaintEditBgDrawCallback? = null

    private var scale: Float = 1f
    private var offsetX: Float = 0f
    private var offsetY: Float = 0f

    private var canvasRendRectManager: CanvasRendRectManager? = null
    private var rendRectJob: Job? = null

    /**
     * The coroutine collects while the view is attached; it is cancelled on detach and started
     * again on attach.
     */
    constructor(context: Context, canvasRendRectManager: CanvasRendRectManager?) : this(context) {
        this.canvasRendRectManager = canvasRendRectManager
        rendRectJob = launchRendRectCollect()
    }

    /**
     * Returns null when no manager was given, so there is then nothing to cancel or restart.
     */
    private fun launchRendRectCollect(): Job? {
        return canvasRendRectManager?.run {
            MainScope().launch {
                rectRectState.collect {
                    paintEditRect.set(it)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The `!= true` test covers both a null job and a cancelled one, so reattaching restarts
        // collection in either case.
        if (rendRectJob?.isActive != true) {
            rendRectJob = launchRendRectCollect()
        }
    }

    fun callRedraw(){
        // invalidate may only be called on the UI thread; comparing loopers picks between it and
        // postInvalidate.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate()
        }
        else {
            postRedraw()
        }
    }

    fun setOnPaintEditBgDrawCallback(callback: OnPaintEditBgDrawCallback?) {
        onPaintEditBgDrawCallback = callback
        AppLogger.PAINT.d(TAG, "setOnPaintEditBgDrawCallback: $callback")
    }

    fun postRedraw() {
        postInvalidate()
    }

    fun redraw() {
        invalidate()
    }

    fun doScale(scale: Float, offsetX: Float, offsetY: Float) {
        AppLogger.PAINT.d(TAG, "doScale: scale=$scale, offsetX=$offsetX, offsetY=$offsetY")
        this.scale = scale
        this.offsetX = offsetX
        this.offsetY = offsetY
    }

    fun doChangeRendRect(rectF: RectF) {
        paintEditRect.set(rectF)
    }

    override fun onDetachedFromWindow() {
        rendRectJob?.cancel()
        super.onDetachedFromWindow()
        onPaintEditBgDrawCallback = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // RectF.isEmpty is true when left >= right or top >= bottom, e.g. (0,0,0,100), so the
        // callback never gets a zero-area rect.
        if (paintEditRect.isEmpty) {
            return
        }

        onPaintEditBgDrawCallback?.onPaintEditBgDraw(
            paintEditRect,
            scale,
            offsetX,
            offsetY,
            canvas
        )
    }

    interface OnPaintEditBgDrawCallback {
        fun onPaintEditBgDraw(rect: RectF, scale: Float, offsetX: Float, offsetY: Float, canvas: Canvas)
    }

    companion object {
        private const val TAG = "PaintEditBgView"
    }
}
