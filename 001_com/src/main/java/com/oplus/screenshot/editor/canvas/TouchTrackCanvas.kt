/*
 * Builds a doodle path from touch moves. Each point is mapped back through the inverse of
 * transformMatrix into image coordinates. onScrollBegin starts a path only when the first point
 * falls inside the image bounds, and onScroll extends it with smoothed quadratic segments. A
 * release always records the path as a DoodleOperation in the edit record. A new touch start or a
 * scale begin records it only when the path is longer than 100, and otherwise drops it. pathInfo
 * is cleared after each of these.
 */
package com.oplus.screenshot.editor.canvas

import android.graphics.PathMeasure
import android.graphics.PointF
import android.view.MotionEvent
import androidx.annotation.VisibleForTesting
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.debug.log.AbstractLogger
import com.oplus.screenshot.editor.common.CanvasInfoCalculator
import com.oplus.screenshot.editor.data.ImageEditorInfo
import com.oplus.screenshot.editor.gesture.ScaleData2
import com.oplus.screenshot.editor.record.DoodleOperation
import com.oplus.screenshot.editor.shape.MatrixUtils
import com.oplus.screenshot.editor.support.contract.OperationPath

/**
 * 记录触摸轨迹并生成涂鸦操作的画布
 */
class TouchTrackCanvas(parent: BaseCanvas<ImageEditorInfo>, val strokeWidth:Float)
    : ParentDelegateCanvas<ImageEditorInfo>(parent){
    /**
     * Path being drawn. Null means no stroke is active and onScroll ignores moves.
     */
    var pathInfo: OperationPath? = null
    /**
     * Last mapped point, in image coordinates. It is the control point for the next segment.
     */
    val lastPoint = PointF()

    override fun onTouchStart(event: MotionEvent) {
        DebugLog.logDebugLazy( "BaseEditCanvas", null) { "onTouchStart" }
        finishMosaicTouch()
    }

    override fun onScrollBegin(event: MotionEvent) {
        DebugLog.logDebugLazy("TouchTrackCanvas", null) { "onScrollBegin(${this.hashCode()})" }
        val editorInfo = parent.getData() ?: return

        val currentInfo = parent.getData()
        val point = if (currentInfo == null) {
            PointF()
        } else {
            MatrixUtils.mapPointInverse(currentInfo.graphicsInfo.transformMatrix, event.x, event.y)
        }
        val imageRect = editorInfo.imageInfo.boundsF
        // A stroke starting outside the image leaves pathInfo null, so the rest of the gesture
        // draws nothing.
        if (!imageRect.contains(point.x, point.y)) {
            DebugLog.logDebug("TouchTrackCanvas", "onScrollBegin is not contains in origin rect")
            return
        }
        lastPoint[point.x] = point.y
        val operationPath = OperationPath(strokeWidth)
        operationPath.path!!.moveTo(lastPoint.x, lastPoint.y)
        pathInfo = operationPath
    }

    override fun onUpOrCancel(event: MotionEvent) {
        val info = pathInfo
        if (info != null) {
            addPathOperation(info)
        } else {
            // No stroke was active, so nothing is added to the record.
            DebugLog.logDebug("TouchTrackCanvas", "addGraphicsOperation")
        }
        pathInfo = null
        DebugLog.logDebug("TouchTrackCanvas", "onUpOrCancel: null")
    }

    override fun onScaleBegin(detector: ScaleData2?): Boolean {
        finishMosaicTouch()
        return false;
    }
    //------------------------------自有方法------------------------------

    @VisibleForTesting
    fun finishMosaicTouch() {
        DebugLog.logDebug("TouchTrackCanvas", "finishMosaicTouch")
        val info = pathInfo
        if (info != null){
            val path = info.path!!
            val pathMeasure = PathMeasure(path, false)
            val length = pathMeasure.length
            // Length is measured in image coordinates. For example, a path of length 80 is dropped
            // and one of length 150 is added.
            val data = if (length > 100) info else null
            if (data != null){
                addPathOperation(data)
            }
        }
        pathInfo = null
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        val info = pathInfo
        if (info == null) {
            DebugLog.logDebug("TouchTrackCanvas", "onScroll: no path info")
            return false
        }
        val editorInfo = parent.getData()
        if (editorInfo != null) {
            val matrix = editorInfo.graphicsInfo.transformMatrix
            val point = MatrixUtils.mapPointInverse(matrix, e2 .x, e2 .y)
            info.path?.apply {
                val x1 = lastPoint.x
                val y1 = lastPoint.y

                // The curve runs from the previous midpoint, with the last point as control, to
                // the new midpoint. For example, last (10,10) and new (20,30) give
                // quadTo(10,10,15,20).
                quadTo(x1,y1,(x1+point.x)/2f,(y1+point.y)/2f)
            }
            lastPoint.set(point)
            return true
        }
        DebugLog.logDebugLazy( "BaseEditCanvas", null) {
            "onScroll($distanceX, $distanceY)"
        }
        return false
    }

    @VisibleForTesting
    fun addPathOperation(pathInfo: OperationPath) {
        DebugLog.logDebugLazy("TouchTrackCanvas", null) { "addPathOperation: ${pathInfo.pathType.toString(2)}" }
        val editorInfo = parent.getData()
        if (editorInfo != null) {
            // The graphics state is captured when the stroke ends. Without editor data, nothing is
            // recorded.
            val doodleOperation = DoodleOperation(CanvasInfoCalculator.createGraphicsOperation(editorInfo), pathInfo)
            parent.getData()?.editRecord?.addNode(doodleOperation, "TouchTrackCanvas")
        }
    }
}
