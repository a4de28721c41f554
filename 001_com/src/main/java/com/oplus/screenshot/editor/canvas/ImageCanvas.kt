/*
 * Image canvas that passes scale callbacks to its ImageGestureHandler only while the touched flag
 * set in onDown is true. tryCreateGraphicsChangeAnim takes a step whose data is an
 * OperationGraphics. It snapshots the displayed clip and image rects, refits the bitmap to the
 * current record node's clipInBitmap, and animates from the old rects to the new ones.
 */
package com.oplus.screenshot.editor.canvas

import android.content.Context
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import androidx.annotation.CallSuper
import androidx.annotation.VisibleForTesting
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.debug.log.AbstractLogger
import com.oplus.screenshot.editor.anim.ImageScaleAnimator
import com.oplus.screenshot.editor.common.CanvasInfoCalculator
import com.oplus.screenshot.editor.gesture.ScaleData2
import com.oplus.screenshot.editor.record.OperationGraphics
import com.oplus.screenshot.editor.record.OperationStep

/**
 * 用于图片类型的画板
 */
open class ImageCanvas(context: Context) : DefaultEditCanvas(context) {
    val interactive = true

    final override fun isInteractive(): Boolean = interactive
    //------------------------------手势操作处理------------------------------

    final override fun onScale(detector: ScaleData2): Boolean {
        // Before onDown, or after a subclass clears touched, scale events are refused with false
        // and never reach the handler.
        if (!touched) {
            return false
        }
        imageGesture.onScale(detector)
        return true
    }

    final override fun onScaleEnd(detector: ScaleData2?) {
        if (!touched) {
            return
        }
        imageGesture.onScaleEnd(detector)
    }

    override fun onTouchStart(event: MotionEvent) {
        super.onTouchStart(event)
        imageGesture.onTouchStart(event)
    }

    @CallSuper
    final override fun onDown(event: MotionEvent): Boolean {
        DebugLog.logDebug("ImageCanvas", "onDown")
        //需要对每个手势逻辑做监听并且置位可用状态
        touched = true
        getData()?.updateCurrentTag(getLogTag())
        return true
    }

    @VisibleForTesting
    fun tryCreateGraphicsChangeAnim(step: OperationStep<*>?) {
        val operation = step?.data
        if (operation !is OperationGraphics) {
            return
        }
        DebugLog.logDebug("ImageCanvas", "tryCreateGraphicsChangeAnim")
        val editorInfo = getData() ?: return
        //这里获取当前的绘制状态
        val currentNode = editorInfo.editRecord.currentNode ?: return
        // The clip and image fields are read again after fitBitmapToClip. The RectF copies below
        // keep the pre-fit rects as animation start points.
        val graphicsInfo = editorInfo.graphicsInfo
        //获取当前显示的clip位置
        val startClip = RectF(graphicsInfo.clipRectInDisplay)
        //获取当前的imageRect位置
        val startImage = RectF(graphicsInfo.imageRect)
        val clipInBitmap = currentNode.graphics.clipInBitmap
        DebugLog.logDebugLazy( "CanvasInfoCalculator", "setClipEmpty") {
            "setClipEmptyRect"
        }
        // Step 6 is reported before the refit, while the editor still holds its pre-fit rects.
        onStep(6, "onStepMove:${getLogTag()}")
        //然后对图片位置进行重新计算
        CanvasInfoCalculator.fitBitmapToClip(editorInfo, clipInBitmap)
        //再获取新的clip框位置
        val endClip = RectF(graphicsInfo.clipRectInDisplay)
        //然后获取新的imageRect位置
        val endImage = RectF(graphicsInfo.imageRect)
        // The shared menuAnimator is rebuilt for this change, with clip and bitmap tracks running
        // from start to end rects.
        val animator = editorInfo.menuAnimator
        animator.createAnimator("ImageCanvas")
        animator.buildClipAnimator(startClip, endClip)
        animator.buildBitmapAnimator(startImage, endImage)
        animator.buildUpdateBlock {
        }
        ImageScaleAnimator.startAnimation(animator)
    }
    /**
     * Built with this canvas as host, so the handler reads editor data through getData and reports
     * steps through this canvas's onStep.
     */
    val imageGesture = ImageGestureHandler(this)

    val paint = Paint()
}
