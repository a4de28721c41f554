/*
 * Turns selection and content geometry into paste target points and vertical scroll offsets for
 * the ink canvas. The paste helpers read the content range and scale info from InkFunc. They may
 * rewrite scaleInfo.offsetY and push it back with updateScaleInfo, then call onPaste with a target
 * center point. getOnPastePointToLeftBottomV2 supplies that point with a right-edge margin.
 * Selection rectangles are returned as new copies, except that getLastSelectRectF's fallback
 * returns the shared GlobalVariable.sLastSelectRect object itself. getRealSelectRect gives the
 * axis-aligned bounds of a rotated selection.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils

import com.galnolia.common.util.HWRUtil
import android.graphics.PointF
import android.graphics.RectF

import androidx.appsearch.app.CenteredOffset

import com.valberen.vfxsdk.doodleengine.galnolia.global.GlobalVariable
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.HTREngine.utils.LogUtil
import com.galnolia.penengine.sdk.data.ListData
import com.galnolia.penengine.sdk.operate.edit.SelectRectF

import kotlin.jvm.JvmStatic
import kotlin.math.cos
import kotlin.math.sin

/**
 * galnolia 画布坐标和 app 画布坐标工具类
 */
object UnitConversionHelper {
    private const val TAG = "UnitConversionHelper"

    /**
     * 以选中框左下角为基准，计算粘贴内容中心点的位置
     */
    fun getOnPastePointToLeftBottom(
        selectRectF: SelectRectF,
        pasteDataWidth: Float,
        pasteDataHeight: Float
    ): PointF {
        val fPointF = PointF()
        // The center is offset by half the paste size, so the pasted content's left edge lines up
        // with the selection's left edge and its top edge with the selection's bottom. For
        // example, left 100, bottom 300 and size 200 by 80 give the center (200, 340).
        val fx = selectRectF.left + (pasteDataWidth / 2f)
        val fy = selectRectF.bottom + (pasteDataHeight / 2f)
        fPointF.x = fx
        fPointF.y = fy
        return fPointF
    }

    private fun newSelectRectF(selectRectF: SelectRectF): SelectRectF {
        return SelectRectF(
            selectRectF.left,
            selectRectF.top,
            selectRectF.right,
            selectRectF.bottom,
            selectRectF.angle
        )
    }

    fun getSelectRectF(selectRectF: SelectRectF): SelectRectF {
        return newSelectRectF(selectRectF)
    }
    fun newRectF(rectF: RectF): RectF {
        return RectF(
            rectF.left, rectF.top, rectF.right,
            rectF.bottom
        )
    }

    @JvmStatic
    fun getLastSelectRectF(selectRectF: SelectRectF?): SelectRectF {
        // Both a null value and one HWRUtil reports as empty fall back to the last stored
        // selection. The result is the global instance, so changes to it affect the stored value.
        if (HWRUtil.isEmpty(selectRectF) || selectRectF == null) {
            AppLogger.PAINT.w(
                TAG,
                "没有获取到套索区域null，使用最后一次的套索区域=" + GlobalVariable.sLastSelectRect
            )
            return GlobalVariable.sLastSelectRect
        } else {
            if (selectRectF.isEmpty()) {
                LogUtil.w(
                    TAG,
                    "没有获取到套索区域isEmpty()，使用最后一次的套索区域=" + GlobalVariable.sLastSelectRect
                )
                return GlobalVariable.sLastSelectRect
            } else {
                return newSelectRectF(selectRectF)
            }
        }
    }

    /**
     * 粘贴到当前选中框下方
     */
    fun onPasteToBottom(
        selectRectF: SelectRectF,
        pasteDataWidth: Float,
        pasteDataHeight: Float,
        viewWidth: Int,
        inkFunc: InkFunc,
        newData: ListData?
    ) {
        val pastePointToLeftBottomV2 = getOnPastePointToLeftBottomV2(
            selectRectF, pasteDataWidth,
            pasteDataHeight, viewWidth
        )
        val lastRange = inkFunc.contentRange
        val scaleInfo = inkFunc.scaleInfo
        // 根据偏移量来计算是否可以在页面内平移
        val bottom = (lastRange?.bottom ?: 0f) + (scaleInfo?.offsetY ?: 0f) - pasteDataHeight / 2f
        if (bottom > 0) {
            // 可以平移
            scaleInfo?.offsetY = -bottom - (pasteDataHeight / 2f)
            // Runs even when scaleInfo is null; in that case the offset assignment above is
            // skipped.
            inkFunc.updateScaleInfo(scaleInfo)
            inkFunc.selectEditFunc?.onPaste(
                newData, pastePointToLeftBottomV2.x,
                (lastRange?.bottom ?: 0f) + (scaleInfo?.offsetY ?: 0f) + pasteDataHeight / 2f + 100
            )
        } else {
            // 无法平移，走正常粘贴
            inkFunc.selectEditFunc?.onPaste(
                newData, pastePointToLeftBottomV2.x,
                pastePointToLeftBottomV2.y + 50
            )
        }
    }

    /**
     * 粘贴到内容底部正中
     */
    fun onPasteToBottomCenter(
        selectRectF: SelectRectF?,
        pasteDataWidth: Float,
        pasteDataHeight: Float,
        viewWidth: Int,
        viewHeight: Int,
        inkFunc: InkFunc,
        newData: ListData?
    ) {
        val lastRange = inkFunc.contentRange
        val scaleInfo = inkFunc.scaleInfo
        // This provisional offset is the input to CenteredOffset.of, whose result replaces it.
        scaleInfo?.offsetY = -(lastRange?.bottom ?: 0f)
        scaleInfo?.let {
            val offsetY = CenteredOffset.of(viewHeight, pasteDataHeight, 2F, it.offsetY)
            it.offsetY = offsetY
        }

        inkFunc.updateScaleInfo(scaleInfo)
        // Horizontally centered in the view. Vertically, the point lies half the paste height plus
        // 100 below the content bottom, measured with the updated offset.
        inkFunc.selectEditFunc?.onPaste(
            newData, viewWidth / 2F,
            (lastRange?.bottom ?: 0f) + (scaleInfo?.offsetY ?: 0f) + pasteDataHeight / 2f + 2 * 50
        )
    }

    /**
     * 以选中框左下角为基准计算粘贴中心点，超出视图右边界时向左收回
     */
    private fun getOnPastePointToLeftBottomV2(
        selectRectF: SelectRectF,
        pasteDataWidth: Float,
        pasteDataHeight: Float,
        viewWidth: Int
    ): PointF {
        val fPointF = PointF()
        var x = selectRectF.left + (pasteDataWidth / 2f)
        // Keeps a 50-unit margin to the right edge. For example, view width 1080, left 900 and
        // width 300 give x 1050; since 1050 + 150 + 50 > 1080, x becomes 880, so the right edge
        // lands at 1030.
        if (x + (pasteDataWidth / 2) + 50 > viewWidth) { // 超出右边界了
            x = viewWidth - (pasteDataWidth / 2) - 50
        }
        val y = (selectRectF.bottom + (pasteDataHeight / 2f))
        val debugData = "selectRectF=$selectRectF,viewWidth=$viewWidth,pasteDataWidth=$pasteDataWidth,pasteDataHeight=$pasteDataHeight,x=$x,y=$y"
        LogUtil.d(TAG, debugData)
        fPointF.x = x
        fPointF.y = y
        return fPointF
    }
}

/**
 * 计算旋转后选区的外接矩形
 */
fun SelectRectF.getRealSelectRect(): RectF {
    // An unrotated selection is returned as a plain copy of its own bounds.
    if (this.angle == 0F) {
        return RectF(this)
    }
    val centerX = (left + right) / 2
    val centerY = (top + bottom) / 2

    val halfWidth = (right - left) / 2f
    val halfHeight = (bottom - top) / 2f

    val vertices =
        listOf(-halfWidth to -halfHeight, halfWidth to -halfHeight, halfWidth to halfHeight , -halfWidth to halfHeight)

    val rotateRad = Math.toRadians(angle.toDouble()).toFloat()
    val cosA = cos(rotateRad).toFloat()
    val sinA = sin(rotateRad).toFloat()

    // Each corner is rotated about the rectangle's center by angle degrees. For example, a 100 by
    // 50 rectangle centered at (0, 0) rotated 90 degrees has its corner (-50, -25) move to (25,
    // -50).
    val rotated = vertices.map { (x, y) ->
        val newX = x * cosA - y * sinA + centerX
        val newY = x * sinA + y * cosA + centerY
        newX to newY
    }

    // The min and max over the four rotated corners give the bounding box. In the 90-degree
    // example this is left -25, top -50, right 25, bottom 50, so width and height swap.
    return RectF().apply {
        left = rotated.minBy { it.first }.first
        top = rotated.minBy { it.second }.second
        right = rotated.maxBy { it.first }.first
        bottom = rotated.maxBy { it.second }.second
    }
}
