/*
 * Works out how much space to leave around an image in the crop editor so it fits the window below
 * the top menu area. The result is a RectF used as four paddings (left, top, right, bottom), not
 * as a rectangle. Relatively wide images get equal top and bottom padding. Taller ones are handled
 * by device type, with tablets letting the bottom margin absorb any spare height.
 */
package com.oplus.screenshot.editor.common

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.util.TypedValue
import com.oplus.screenshot.common.feature.SystemFeatures.Features
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.display.WindowInsetsHelper
import com.oplus.screenshot.editor.R
import kotlin.jvm.JvmStatic

object CanvasSizeCalculator {
    private const val TAG = "CanvasSizeCalculator"

    @JvmStatic
    fun obtainMaxClipDisplayPadding(context: Context, imageRectF:RectF): RectF {
        // 取得窗口最大尺寸
        val resources = context.resources
        val menuSize = resources.getDimension(R.dimen.editor_crop_menu_item_size)
        val statusBarHeight = WindowInsetsHelper.getStatusBarHeight(context)
        // editorPadding, the crop menu item size plus the status bar height, is cut from both the
        // top and bottom of the window bounds to form insetMax. bottomPadding is 40dp converted to
        // pixels.
        val editorPadding = menuSize + statusBarHeight
        val bottomPadding =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, resources.displayMetrics)
        val bounds: Rect = WindowInsetsHelper
            .getWindowMetrics(context).bounds
        val insetMax = RectF(bounds)
        insetMax.inset(0f, editorPadding)
        // 按图像尺寸对比取得最大允许缩放
        val ratio = imageRectF.width() * 1.0 / imageRectF.height()
        // The image is at least as wide, relative to its height, as insetMax, so it fills the
        // width and the leftover height is split evenly. For example, insetMax 1000x2000 and a 2:1
        // image of height 500 give (2000 - 500) / 2 = 750 above and below.
        return if (ratio >= insetMax.width() * 1.0 / insetMax.height()) { // 图像宽高比不小于窗口宽高比时
            val exceedSize = ((insetMax.height() - insetMax.width() / ratio) / 2).toFloat()
            RectF(0f, exceedSize, 0f, exceedSize).apply {
                DebugLog.logDebug(TAG, "obtainMaxClipDisplayPadding 1 : $this, $imageRectF")
            }
        } else {
            return if (Features.DEVICE_CATEGORY_PAD.isSupported(context)) {
                // 限制底部只贴住底部留白
                insetMax.apply {
                    set(bounds)
                    top += editorPadding
                    bottom -= bottomPadding
                }
                // insetHeight is the image height when scaled to the full window width. dis is the
                // height left between the top menu area and the 40dp bottom margin, and any
                // non-negative remainder goes into the bottom padding.
                val insetHeight = imageRectF.height() * insetMax.width() / imageRectF.width()
                val dis = bounds.height() - editorPadding - bottomPadding - insetHeight
                return if (dis >= 0) {
                    RectF(0f, editorPadding, 0f, bottomPadding + dis).apply {
                        DebugLog.logDebug(TAG, "obtainMaxClipDisplayPadding 2 : $this, $imageRectF")
                    }
                } else {
                    // 图像高度超出剪切窗口时，按高度计算两侧留白
                    val imageWidthMax =
                        (imageRectF.width() * insetMax.height()) / imageRectF.height()
                    // Here the scaled image is too tall, so it is fitted to insetMax's height
                    // instead and the leftover width is split between the two sides.
                    val sidePadding = ((insetMax.width() - imageWidthMax) / 2)
                    RectF(sidePadding, editorPadding, sidePadding, bottomPadding).apply {
                        DebugLog.logDebug(TAG, "obtainMaxClipDisplayPadding 3 : $this, $imageRectF")
                    }
                }
            } else {
                // On other devices the result reserves editorPadding above and below, with no side
                // padding.
                insetMax.apply {
                    set(bounds)
                    top += editorPadding
                    bottom -= editorPadding
                }
                // 从上下紧贴开始取最大
                RectF(0f, editorPadding, 0f, editorPadding)
            }
        }
    }
}
