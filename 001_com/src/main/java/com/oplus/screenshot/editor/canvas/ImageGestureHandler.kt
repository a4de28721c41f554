/*
 * Turns scroll and pinch callbacks into canvas moves and scales through CanvasInfoCalculator,
 * working on the host's ImageEditorInfo. lastFocus links successive onScale calls, so a moving
 * pinch centre also pans the canvas. Begin callbacks reset it so a new gesture does not jump. On
 * release, adjustCanvasClip may move the image. The handler then either reports step 2 at once or
 * animates back and reports it from the animator's update block. scaling is raised at touch start
 * or scale begin and cleared on every release.
 */
package com.oplus.screenshot.editor.canvas

import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.debug.log.AbstractLogger
import com.oplus.screenshot.editor.anim.ImageScaleAnimator
import com.oplus.screenshot.editor.common.CanvasInfoCalculator
import com.oplus.screenshot.editor.data.ImageEditorInfo
import com.oplus.screenshot.editor.gesture.ScaleData2

/**
 * 处理画布的缩放和拖动手势
 */
class ImageGestureHandler(host: CanvasHost<ImageEditorInfo>) :
    ParentDelegateCanvas<ImageEditorInfo>(host) {

    /**
     * Pinch focus from the previous onScale, in view coordinates. Null means the next onScale only
     * scales and does not pan.
     */
    var lastFocus: PointF? = null

    /**
     * True from onTouchStart or onScaleBegin until onUpOrCancel ends. MosaicImageCanvas.onScroll
     * reads it.
     */
    var scaling = false

    override fun onScrollBegin(event: MotionEvent) {
        DebugLog.logDebug("ImageCanvas", "onScrollBegin")
        lastFocus = null
    }

    override fun onUpOrCancel(event: MotionEvent) {
        val editorInfo = parent.getData()
        if (editorInfo != null) {
            val graphicsInfo = editorInfo.graphicsInfo
            //获取原始的框
            val startImage = RectF(graphicsInfo.imageRect)
            // The return value tells whether the image was moved. graphicsInfo.imageRect is read
            // again just after this call to get the animation target.
            val adjusted = CanvasInfoCalculator.adjustCanvasClip(event.x, event.y, editorInfo)
            //获取现在的相关状态，目标状态
            val endImage = RectF(graphicsInfo.imageRect)
            //假如进行了状态改变，那就添加动画
            if (!adjusted) {
                // With no adjustment there is nothing to animate, so the anim state and step 2 are
                // set immediately.
                editorInfo.updateAnimState(1, "onUpOrCancel-NONE-ANIM")
                onStep(2, "onUpOrCancel-NONE-ANIM-BaseEditCanvas")
            } else {
                val animator = editorInfo.menuAnimator
                animator.createAnimator("ImageCanvas")
                animator.buildBitmapAnimator(startImage, endImage)
                val clipInDisplay = graphicsInfo.clipRectInDisplay
                // startClip is copied before the display clip is recomputed below: clipBitmapRect
                // is mapped through transformMatrix. The RectF taken at the clip animator call
                // then holds the end rect.
                val startClip = RectF(clipInDisplay)
                val currentInfo = parent.getData()
                if (currentInfo != null) {
                    val currentGraphics = currentInfo.graphicsInfo
                    currentGraphics.clipRectInDisplay.set(currentGraphics.clipBitmapRect)
                    currentGraphics.transformMatrix.mapRect(currentGraphics.clipRectInDisplay)
                    DebugLog.logDebugLazy( "CanvasInfoCalculator", null) {
                        "cancel mapPoint result:${currentGraphics.clipRectInDisplay}"
                    }
                }
                animator.buildClipAnimator(startClip, RectF(clipInDisplay))
                animator.buildUpdateBlock {
                    onStep(2, "onUpOrCancel-ANIM-BaseEditCanvas")
                }
                ImageScaleAnimator.startAnimation(animator)
            }
        }
        // Reset even when there is no editor data, so a later gesture does not see a stale flag.
        scaling = false
    }

    //------------------------------其它------------------------------
    override fun onTouchStart(event: MotionEvent) {
        DebugLog.logDebugLazy( "BaseEditCanvas", null) { "onTouchStart" }
        scaling = true
    }

    override fun onScaleBegin(detector: ScaleData2?): Boolean {
        DebugLog.logDebug("ImageCanvas", "onScaleBegin")
        lastFocus = null
        scaling = true
        return true
    }

    override fun onScaleEnd(detector: ScaleData2?) {
        DebugLog.logDebug("ImageCanvas", "onScaleEnd ")
        lastFocus = null
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        val editorInfo = parent.getData()
        if (editorInfo != null) {
            CanvasInfoCalculator.scrollCanvas(editorInfo, distanceX, distanceY)
        }
        return true
    }

    //------------------------------手势操作------------------------------
    override fun onScale(detector: ScaleData2): Boolean {
        // Returns true without change when there is no data, so the gesture still counts as
        // consumed.
        val editorInfo = parent.getData() ?: return true
        val previousFocus = lastFocus
        val focusY = detector.focusY
        val focusX = detector.focusX
        //scroll and scale
        if (previousFocus != null) {
            val dx = focusX - previousFocus.x
            val dy = focusY - previousFocus.y
            CanvasInfoCalculator.scrollCanvas(editorInfo, dx, dy)
        }
        val graphicsInfo = editorInfo.graphicsInfo
        val matrixScale = graphicsInfo.matrixValues.first()
        val scaleFactor = detector.scaleFactor
        val targetScale = matrixScale * scaleFactor
        // Display scale relative to the clip. For example, a bounds width of 1080 and a clip width
        // of 540, with matrix entry 0.5 and factor 1.2, give targetScale 0.6 and scale 2 × 0.6 =
        // 1.2.
        val scale = editorInfo.imageInfo.boundsF.width() / editorInfo.clipRect.width() * targetScale
        DebugLog.logDebugLazy( "ImageCanvas", "onScale") {
            "scale: $targetScale, displayScale: $scale, min: ${editorInfo.minScale}, max: ${editorInfo.maxScale}"
        }
        // When both checks in either branch pass, only a log line is written and scaleCanvas is
        // skipped. Otherwise the canvas scales evenly about the focus.
        if (com.heytap.service.accountsdk.b.e(scaleFactor, 1f) &&
            com.heytap.service.accountsdk.b.e(scale, editorInfo.minScale)
        ) {
            DebugLog.logDebugLazy( "ImageCanvas", "onScale") { "min scale: $scale" }
        } else if (com.heytap.service.accountsdk.b.f(scaleFactor, 1f) &&
            com.heytap.service.accountsdk.b.f(scale, editorInfo.maxScale)
        ) {
            DebugLog.logDebugLazy( "ImageCanvas", "onScale") { "max scale: $scale" }
        } else {
            CanvasInfoCalculator.scaleCanvas(editorInfo, scaleFactor, scaleFactor, focusX, focusY)
        }
        // Stored even when scaling was skipped, so the next call pans from this focus.
        lastFocus = PointF(focusX, focusY)
        return true
    }
}
