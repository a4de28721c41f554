/*
 * Applies zoom and pan data from the doodle engine to a background view. If that view is a
 * HandPaintSkinView, it receives the scale, offsets and a height; every view also gets an
 * animation matrix. setBackgroundView must be called first, or scaleBackground returns without
 * doing anything. The last scale data and canvas height are kept, so updateCanvasHeight can
 * reapply the same transform with a new height.
 */
package com.nearme.note.paint

import android.graphics.Matrix
import android.graphics.RectF
import android.view.View
import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.data.ScaleData

class NewPaintBackgroundScaler {

    // ==================== 常量 ====================

    companion object {
        private const val TAG = "HandPaintSkinView"
    }

    // ==================== 缩放相关状态 ====================

    private val backgroundViewScaleMatrix = Matrix()

    private var backgroundView: View? = null

    private var handPaintSkinView: HandPaintSkinView? = null

    private var lastScaleData: ScaleData? = null

    // ==================== 对外API ====================

    /** 当前画布高度（实际基线），用于高度缩放 */
    private var canvasHeight: Float = 0f
    fun getCanvasHeight(): Float = canvasHeight

    fun scaleBackground(scale: ScaleData, rendRectF: RectF) {
        // With no background view set, nothing is stored or applied, so lastScaleData stays
        // unchanged.
        val backgroundView = backgroundView ?: return
        // 校验缩放数据的有效性
        if (scale.scale <= 0 || scale.scale.isNaN() || scale.scale.isInfinite()) {
            // Zero, negative, NaN or infinite scales are rejected before they are stored.
            return
        }

        // Kept so that updateCanvasHeight can reapply this transform later.
        lastScaleData = scale

        // 使用实际画布高度 canvasHeight，如果未设置则使用 rendRectF 高度
        val height = if (canvasHeight > 0) {
            canvasHeight
        } else {
            // canvasHeight stays 0 until updateCanvasHeight receives a positive value.
            rendRectF.height()
        }

        NoteLoggers.untitledLogger.debug(TAG, "HandPaintSkinView, height$height")

        // 1. 更新 HandPaintSkinView 的画布变换
        handPaintSkinView?.updateCanvasTransform(
            scale.scale,
            scale.offsetX,
            scale.offsetY,
            height
        )

        // 2. 背景图片使用 Matrix 进行缩放
        backgroundViewScaleMatrix.reset()

        // 缩小时只在水平方向缩放，放大时等比缩放；两者都只做水平偏移
        if (scale.scale < 1.0f) {
            // Example: with scale 0.5 and offsetX 20, x=100 maps to 70 while y is unchanged.
            backgroundViewScaleMatrix.postScale(scale.scale, 1f)
            backgroundViewScaleMatrix.postTranslate(scale.offsetX, 0f)
        } else {
            backgroundViewScaleMatrix.postScale(scale.scale, scale.scale)
            // offsetY is never applied to the background matrix.
            backgroundViewScaleMatrix.postTranslate(scale.offsetX, 0f)
        }
        backgroundView.animationMatrix = backgroundViewScaleMatrix
    }

    fun setBackgroundView(backgroundView: View?) {
        this.backgroundView = backgroundView
        // This is null when the view is not a HandPaintSkinView, and then only the matrix is
        // applied.
        this.handPaintSkinView = backgroundView as? HandPaintSkinView
    }

    fun updateCanvasHeight(newHeight: Float) {
        // Non-positive or unchanged heights are ignored, which skips redundant transform updates.
        if (newHeight > 0 && canvasHeight != newHeight) {
            canvasHeight = newHeight
            // 同步更新 HandPaintSkinView
            handPaintSkinView?.let { view ->
                lastScaleData?.let { data ->
                    view.updateCanvasTransform(data.scale, data.offsetX, data.offsetY, newHeight)
                }
            }
        }
    }
}
