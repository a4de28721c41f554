/*
 * Mosaic variant of ImageCanvas. Pan and zoom pass to imageGesture only while touched is set, and
 * a release clears touched and the editor's current tag. onStepMove reacts to action 5 with the
 * new step and to action 6 with the previous one. It replays the graphics animation and reports
 * step 2 when that step is a doodle whose path type carries the 1 shl 10 flag. The static drawPath
 * draws only such flagged paths, grouping paths of one type into a shared canvas layer.
 */
package com.oplus.screenshot.editor.canvas

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import app.common.util.bits.BitFlags
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.editor.R
import com.oplus.screenshot.editor.gesture.ScaleData2
import com.oplus.screenshot.editor.record.DoodleOperation
import com.oplus.screenshot.editor.record.OperationStep
import com.oplus.screenshot.editor.support.contract.OperationPath

class MosaicImageCanvas(context: Context) : ImageCanvas(context) {
    val TAG = "MosaicImageCanvas"
    override fun getLogTag(): String {
        return TAG
    }

    /**
     * Any action other than 5 or 6 is ignored.
     */
    override fun onStepMove(action: Int, lastStep: OperationStep<*>?, step: OperationStep<*>) {
        if (action == 5) {
            tryCreateGraphicsChangeAnim(step)
            checkRequestMosaic(step)
        } else if (action == 6) {
            tryCreateGraphicsChangeAnim(lastStep)
            checkRequestMosaic(lastStep)
        }
    }

    private fun checkRequestMosaic(step: OperationStep<*>?) {
        DebugLog.logDebug("MosaicImageCanvas", "checkRequestMosaic")
        // The step object itself must be a DoodleOperation. A null operationPath then throws at
        // the !! below.
        if (step !is DoodleOperation) return

        // 1 shl 10 is 1024. For example, a pathType of 1025 passes this check when BitFlags
        // reports that bit, and a pathType of 512 does not.
        val hasFlag = BitFlags.hasFlag(step.operationPath!!.pathType, 1 shl 10)
        if (!hasFlag) {
            return
        }
        onStep(2, "onStepMove:by mosaic")
    }

    /**
     * Track canvas built with this canvas as parent and the default doodle stroke width read from
     * resources.
     */
    val touchTrackCanvas: TouchTrackCanvas =
        TouchTrackCanvas(this, context.resources.getDimension(R.dimen.editor_doodle_paint_default_width))

    override fun onUpOrCancel(event: MotionEvent) {
        // Only a gesture started by onDown is finished. This undoes what onDown set: the touched
        // flag and the editor's current tag.
        if (touched) {
            imageGesture.onUpOrCancel(event)
            touched = false
            getData()?.updateCurrentTag(null)
        }
    }

    override fun onScrollBegin(event: MotionEvent) {
        if (touched) {
            imageGesture.onScrollBegin(event)
        }
        DebugLog.logDebugLazy("MosaicImageCanvas", null) { "onScrollBegin($touched)" }
    }

    override fun onScaleBegin(detector: ScaleData2?): Boolean {
        if (!touched) {
            return false
        }
        imageGesture.onScaleBegin(detector)
        return true
    }

    override fun onTouchStart(event: MotionEvent) {
        super.onTouchStart(event)
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        val isScale = imageGesture.scaling
        if (touched) {
            imageGesture.onScroll(e1, e2, distanceX, distanceY)
        }
        return true
    }

    /**
     * Per-draw-pass state for drawPath: the layer bounds, the save count of the open layer and the
     * path type it was opened for. -1 means no layer yet.
     */
    class DrawPathCanvasInfo(@JvmField val rect: RectF) {
        @JvmField
        var layoutId = -1

        @JvmField
        var lastType = -1

        /**
         * Equality and hash use layoutId, lastType and the rect's value. Changing any of them
         * after the object is put in a hashed collection changes its hash.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MosaicImageCanvas.DrawPathCanvasInfo) return false

            if (layoutId != other.layoutId) return false
            if (lastType != other.lastType) return false
            if (rect != other.rect) return false

            return true
        }

        override fun hashCode(): Int {
            var result = layoutId
            result = 31 * result + lastType
            result = 31 * result + rect.hashCode()
            return result
        }

        override fun toString(): String {
            return "DrawPathCanvasInfo(layoutId=$layoutId, lastType=$lastType, rect=$rect)"
        }
    }

    companion object {
        @JvmStatic
        fun drawPath(canvas: Canvas, path: OperationPath, paint: Paint, drawCanvasInfo: DrawPathCanvasInfo) {
            val pathType = path.pathType
            val hasFlag = BitFlags.hasFlag(pathType, 1 shl 10)
            if (!hasFlag) {
                return
            }
            val lastType = drawCanvasInfo.lastType
            // A new layer is opened only when the type changes. For example, types 1024, 1024,
            // 1025 open a layer, reuse it, then restore to the first layer's count and open
            // another.
            if (lastType != pathType) {
                if (drawCanvasInfo.lastType != -1) {
                    canvas.restoreToCount(drawCanvasInfo.layoutId)
                }
                // The layer opened here is still open when drawPath returns.
                drawCanvasInfo.layoutId = canvas.saveLayer(drawCanvasInfo.rect, null)
                drawCanvasInfo.lastType = pathType.toInt()
            }
            // Bitmap filtering is turned off, and the stroke width comes from each path's own
            // lineWidth. A null path throws at the !!.
            paint.isFilterBitmap = false
            paint.strokeWidth = path.lineWidth
            canvas.drawPath(path.path!!, paint)

        }
    }
}
