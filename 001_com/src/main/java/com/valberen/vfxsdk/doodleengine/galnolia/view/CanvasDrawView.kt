/*
 * A View that hands its drawing to an InkFunc, clipped to a rectangle that callers set through
 * setClipRect. setClipRect stores the rectangle and a block flag, then schedules a redraw, and
 * onDraw reads both values to decide whether to draw and where. The view also holds two hardware
 * bitmaps that the update methods size on demand. Call release to recycle those bitmaps when the
 * view is done with them.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Looper
import android.util.AttributeSet
import android.view.View

import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.edit.LayerMode

class CanvasDrawView : View {
    private val TAG = "CanvasDrawView"
    /**
     * This is only set by the two-argument constructor; with the other constructors it stays null
     * and onDraw draws no ink.
     */
    private var inkFunc: InkFunc? = null
    private var paint: Paint? = null
    private val debug = false
    /**
     * Written together with drawRect in setClipRect; when true, an empty drawRect makes onDraw
     * skip drawing entirely.
     */
    private var isRendBlock = false

    /**
     * Created by updateHardwareBitmap as an immutable HARDWARE bitmap and recycled by release.
     */
    var hardwareBitmap: Bitmap? = null
    var hardwareBitmapHigh: Bitmap? = null

    /**
     * Builds the paint lazily on first use and returns the same instance on every later call.
     */
    fun getPaint(): Paint {
        if (paint == null) {
            paint = Paint()
            paint?.textSize = 36f
            paint?.style = Paint.Style.FILL_AND_STROKE
            paint?.color = Color.RED
        }
        return paint!!
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, inkFunc: InkFunc?) : super(context) {
        this.inkFunc = inkFunc
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    interface DrawListener {
        /**
         * 绘制完成后的回调
         */
        fun onDrawFinished()
    }

    override fun invalidate() {
        super.invalidate()
    }

    private val rect = RectF(0f, 0f, 200f, 200f)
    /**
     * Starts empty, so until setClipRect is called, onDraw draws the ink over the whole canvas
     * with no clip.
     */
    private val drawRect = RectF()
    private var layerMode = LayerMode.layerModel1

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (inkFunc != null) {
            // For example, RectF(10, 10, 10, 50) has zero width and counts as empty; with
            // rendBlock false, the ink is then drawn unclipped.
            val isEmpty = drawRect.isEmpty
            //在block模式下下上屏区域为空不绘制
            if (isRendBlock && isEmpty) {
                AppLogger.PAINT.d(TAG,"CanvasDrawView onDraw: block模式下上屏区域为空，不绘制")
            } else {
                //上屏面积
                if (!isEmpty) {
                    // The save and the restore below share the same isEmpty check, so every clip
                    // is undone before onDraw returns.
                    canvas.save()
                    canvas.clipRect(drawRect)
                }

                inkFunc?.onDraw(canvas)

                if (!isEmpty) {
                    canvas.restore()
                }
            }
        }

        if (debug) {
            canvas.save()
            canvas.drawRect(
                rect,
                getPaint()
            )
            canvas.restore()
        }
    }

    fun release() {
        // Setting the field to null afterwards makes a later update call allocate a fresh bitmap.
        if (hardwareBitmap != null && !hardwareBitmap!!.isRecycled) {
            hardwareBitmap!!.recycle()
            hardwareBitmap = null
        }
        if (hardwareBitmapHigh != null && !hardwareBitmapHigh!!.isRecycled) {
            hardwareBitmapHigh!!.recycle()
            hardwareBitmapHigh = null
        }
    }

    /**
     * 设置上屏时的裁剪区域；block模式下区域为空时不绘制
     */
    fun setClipRect(rectF: RectF, rendBlock: Boolean = false) {
        // The values are copied into drawRect, so the caller may reuse or change rectF afterwards.
        drawRect.set(rectF)
        this.isRendBlock = rendBlock
        // invalidate may only be called on the UI thread; postInvalidate lets other threads
        // schedule the redraw.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    fun setLayerMode(layerMode: LayerMode) {
        this.layerMode = layerMode
    }

    companion object

    /**
     * A HARDWARE bitmap can't be made directly with createBitmap, so the method draws into a
     * temporary ARGB_8888 bitmap, copies it, and recycles the temporary. It keeps the existing
     * bitmap when the size matches. For example, going from 1080x1920 to 1080x2400 recycles the
     * old bitmap and builds a new one.
     */
    fun updateHardwareBitmap(width: Int, height: Int) {
        val start = System.currentTimeMillis()
        if (hardwareBitmap == null) {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            hardwareBitmap = bitmap.copy(Bitmap.Config.HARDWARE, false)
            AppLogger.PAINT.d(TAG,"hardwareBitmap 1:${(System.currentTimeMillis() - start)}")
            bitmap.recycle()
        } else if (hardwareBitmap?.width != width || hardwareBitmap?.height != height) {
            hardwareBitmap?.recycle()
            hardwareBitmap = null
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            hardwareBitmap = bitmap.copy(Bitmap.Config.HARDWARE, false)
            AppLogger.PAINT.d(TAG,"hardwareBitmap 2:${(System.currentTimeMillis() - start)}")
            bitmap.recycle()
        }
    }

    /**
     * Follows the same create-or-resize steps as updateHardwareBitmap, but for hardwareBitmapHigh,
     * which it sizes on its own.
     */
    fun updateHardwareBitmapHeight(width: Int, height: Int) {
        val start = System.currentTimeMillis()
        if (hardwareBitmapHigh == null) {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            hardwareBitmapHigh = bitmap.copy(Bitmap.Config.HARDWARE, false)
            AppLogger.PAINT.d(TAG,
                "hardwareBitmapHeight 1:${(System.currentTimeMillis() - start)}"
            )
            bitmap.recycle()
        } else if (hardwareBitmapHigh?.width != width || hardwareBitmapHigh?.height != height) {
            hardwareBitmapHigh?.recycle()
            hardwareBitmapHigh = null
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            hardwareBitmapHigh = bitmap.copy(Bitmap.Config.HARDWARE, false)
            AppLogger.PAINT.d(TAG,
                "hardwareBitmapHeight 2:${(System.currentTimeMillis() - start)}"
            )
            bitmap.recycle()
        }
    }
}
