/*
 * Links a stylus doodle layout to the image editor by taking touch, zoom and paint callbacks. It
 * keeps the editor's transform matrix in step with zooming and records finished strokes as doodle
 * operations. It also passes undo and redo on to the paint view. onDown sets touched and clears
 * zoomActive, onZoomStart sets zoomActive, and onUpOrCancel settles the gesture and resets both
 * flags.
 */
package com.oplus.screenshot.editor.toolkit.canvas

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.view.MotionEvent
import app.common.util.bits.BitFlags
import com.oplus.screenshot.common.extend.BitmapHelper
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.editor.anim.ImageScaleAnimator
import com.oplus.screenshot.editor.canvas.BaseCanvas
import com.oplus.screenshot.editor.common.CanvasInfoCalculator
import com.oplus.screenshot.editor.data.ImageEditorInfo
import com.oplus.screenshot.editor.record.DoodleOperation
import com.oplus.screenshot.editor.record.OperationStep
import com.oplus.screenshot.editor.toolkit.widget.TouchPaintLayout
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import com.valberen.vfxsdk.doodleengine.stylusapi.ZoomingListener

class PaintCanvas(context : Context) : BaseCanvas<ImageEditorInfo>(context), ZoomingListener, PaintViewListener {
    override val tag = "PaintCanvas"
    /**
     * Decides whether onZooming writes the matrix and how onUpOrCancel finishes the gesture.
     */
    var zoomActive = false
    /**
     * One-shot consumer of the rendered bitmap: onGenerateImage passes it the bitmap or null, then
     * clears it.
     */
    var onBitmapReady : ((Bitmap?) -> Unit)? = null

    var paintView : TouchPaintLayout? = null

    override fun initialized() {

    }

    override fun onLoaded() {
        // 空实现
    }

    override fun onDown(e : MotionEvent) : Boolean {
        touched = true
        zoomActive = false
        // Marks this canvas as the current tag while the finger is down; onUpOrCancel clears it
        // again.
        data?.updateCurrentTag(tag)
        return true
    }

    override fun onUpOrCancel(event : MotionEvent) {
        data?.updateCurrentTag(null)
        DebugLog.logDebugLazy(tag, "onUpOrCancel") { "touched=$touched, zoomActive=$zoomActive" }
        // An up or cancel with no preceding onDown skips all step handling.
        if (!touched) {
            DebugLog.logInfo(tag, "no touch")
            return
        }
        if (zoomActive) {
            data?.let { info ->
                val graphicsInfo = info.graphicsInfo
                // displayRect is copied before and after adjustCanvasClip, giving the animator
                // both bounds; the call's result picks animated or direct completion.
                val startRect = RectF(graphicsInfo.displayRect)
                val needAnim = CanvasInfoCalculator.adjustCanvasClip(event.x, event.y, info)
                val endRect = RectF(graphicsInfo.displayRect)
                if (needAnim) {
                    val animator = info.menuAnimator
                    animator.createAnimator(tag)
                    animator.buildBitmapAnimator(startRect, endRect)
                    // Step 1 is reported from the animator's end callback rather than right away.
                    animator.setOnEnd { onStep(1, "onUpOrCancel-ANIM-$tag") }
                    ImageScaleAnimator.startAnimation(animator)
                } else {
                    info.updateAnimState(1, "onUpOrCancel-NONE-ANIM")
                    onStep(1, "onUpOrCancel-NONE-ANIM-$tag")
                }
            }
        } else {
            onStep(1, "doodleEnd")
        }
        zoomActive = false
        touched = false
    }

    override fun onZoomStart() {
        zoomActive = true
        // setDisableDraw is posted, so drawing stops on the view's next message rather than within
        // this call.
        paintView?.post { paintView?.setDisableDraw(true) }
    }

    override fun onZooming(zoomInX : Float, zoomInY : Float, scaleRatio : Float, interval : Int) {
        if (zoomActive) {
            DebugLog.logDebugLazy(tag) { "onZooming-zoom: ${zoomInX}x${zoomInY},scale: $scaleRatio" }
            data?.apply {
                val graphicInfo = graphicsInfo
                val matrix = graphicInfo.transformMatrix
                // The matrix is rebuilt each callback as scale then translate, so values are
                // absolute: scale 2 with offset (30,40) maps (10,10) to (50,60).
                matrix.reset()
                matrix.postScale(scaleRatio, scaleRatio)
                matrix.postTranslate(zoomInX, zoomInY)
                CanvasInfoCalculator.syncImageRect(this, "userBuffer")
            }
            onStep(1, "onZoom")
        } else {
            // Zoom callbacks that arrive without zoomActive report step 2 and leave the matrix
            // alone.
            onStep(2, "onZoom")
        }
    }

    override fun onZoomEnd() {
        paintView?.post { paintView?.setDisableDraw(false) }
    }

    override fun onAdsorption() {

    }

    override fun onUndid() {
        // 空实现
    }

    override fun onRedone() {
        // 空实现
    }

    override fun onAddedNode() {
        DebugLog.logDebug(tag, "onAddedNode")
        data?.let { info ->
            val params = CanvasInfoCalculator.createGraphicsOperation(info)
            val paramInfo = info.helper.defaultDoodleInfo
            val doodleOperation = DoodleOperation(params, paramInfo)
            info.editRecord.addNode(doodleOperation, tag)
        }
    }

    override fun onGenerateImage() {
        DebugLog.logDebug(tag, "onGenerateImage")
        if (onBitmapReady != null) {
            val canvasBitmap = paintView?.canvasBitmap
            // A bitmap that fails isBitmapValid is treated as null.
            val bitmap = canvasBitmap.let { bitmap ->
                if (BitmapHelper.isBitmapValid(bitmap, true)) {
                    bitmap
                } else {
                    null
                }
            }

            // On success the callback is cleared and the method returns early; otherwise it
            // receives null and is cleared at the end.
            if (bitmap != null && onBitmapReady != null) {
                onBitmapReady?.invoke(bitmap)
                onBitmapReady = null
                return
            }

            DebugLog.logDebugLazy(tag) { "onGenerateImage-bitmap is invalid $canvasBitmap" }
            onBitmapReady?.invoke(null)
        }
        onBitmapReady = null
    }

    override fun onStepMove(code : Int, last : OperationStep<*>?, current : OperationStep<*>) {
        // 5: 重做
        if (code == 5) {
            if (current is DoodleOperation && BitFlags.hasFlag(
                    current.operationPath.pathType.toLong(), 0x800.toLong()
                )
            ) {
                // A null paintView counts as unable to redo.
                val canExecute = paintView?.redoStatus ?: false
                DebugLog.logDebugLazy(tag) { "onRedoEvent: $canExecute" }
                if (canExecute) {
                    paintView?.redo()
                }
            }
        // 6: 撤销
        } else if (code == 6) {
            if (last is DoodleOperation && BitFlags.hasFlag(
                    last.operationPath.pathType.toLong(), 0x800.toLong()
                )
            ) {
                val canExecute = paintView?.undoStatus ?: false
                DebugLog.logDebugLazy(tag) { "onUnDoEvent: $canExecute" }
                if (canExecute) {
                    paintView?.undo()
                }
            }
        }
    }
}
