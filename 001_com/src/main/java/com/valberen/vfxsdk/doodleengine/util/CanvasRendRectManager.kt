/*
 * Works out the rectangle that drawing and writing may fill. When TYPE_REND is 0 (block
 * rendering), it is the rectangle last passed to configure, published through a StateFlow.
 * Otherwise it is a paintWidth by screenHeight rect, narrowed around its centre when scale is
 * below 1. sizeChange gives the non-block rectangles their size. The boundary helpers measure
 * against whatever getRendRect returns.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.content.Context
import android.graphics.RectF

import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.logger.AppLogger

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class CanvasRendRectManager {
    var TYPE_REND = 0

    private val TYPE_SIZE_CHANGE_LEFT = 1
    var paintHeight: Float = 0F
    var paintWidth: Float = 0F

    /**
     * 可绘制的屏幕高度
     */
    var screenHeight: Float = 0F

    /**
     * Serves as the flow's initial value. configure stores a copy in the flow and leaves this
     * instance as it is.
     */
    internal val rendRect = RectF()

    //适配折叠屏切换，用于保存切换时的rendRect
    var saveLastClip = false

    private val _rendRectFlow = MutableStateFlow(rendRect)
    val rectRectState = _rendRectFlow.asStateFlow()

    var scale = 1.0F

    // 增加一个Scale，用于改变可填充范围
    fun changeScale(s: Float) {
        // In block mode the scale is ignored. A change is accepted only while the current scale is
        // positive.
        if (TYPE_REND == 0) return
        if (this.scale <= 0f) return
        this.scale = s
    }

    fun configure(bounds: RectF) {
        _rendRectFlow.value = RectF(bounds)
        AppLogger.PAINT.d(TAG, "configure: $bounds")
    }

    //非块渲染时，填充范围为屏幕范围
    fun getRendRect(): RectF {
        return if (isRendBlock()) {
            _rendRectFlow.value
        } else {
            getScreenRect()
        }
    }

    fun getScreenRect() = getScreenRectWithScale(scale)

    fun getScreenRectWithScale(scale: Float): RectF {
        val rect = RectF(0f, 0f, paintWidth, screenHeight)
        // A scale of 1 or more returns the full rect, never a wider one. Example: width 1000,
        // scale 0.5 gives halfwidth 250 around centerX 500, so left is 250 and right is 750.
        if (scale >= 1f) return rect

        val halfwidth = rect.width() / 2 * scale
        val centerX = rect.centerX()
        rect.left = centerX - halfwidth
        rect.right = centerX + halfwidth
        return rect
    }

    /**
     * 获取可写入范围
     */
    fun getWriteRect(leftHeight: Int): RectF {
        return if (isRendBlock()) {
            _rendRectFlow.value
        } else {
            getWriteRectWidthLeft(leftHeight)
        }
    }

    private fun getWriteRectWidthLeft(leftHeight: Int): RectF {
        // diff is the height the paint area does not cover. sizeChange keeps screenHeight at or
        // above paintHeight, so diff is never negative.
        val diff = screenHeight - paintHeight
        return if (leftHeight >= diff) {
            AppLogger.PAINT.d(TAG, "getWriteRectWidthLeft left: $leftHeight, diff: $diff")
            getScreenRectWithScale(scale)
        } else {
            // leftHeight is scaled too. Example: screenHeight 2000, paintHeight 1500, leftHeight
            // 200 and scale 1 give a bottom of 1700. A leftHeight of 500 or more returns the
            // screen rect instead.
            val rect = RectF(
                0f,
                0f,
                paintWidth,
                paintHeight + leftHeight * scale
            )
            AppLogger.PAINT.d(TAG, "getWriteRectWidthLeft left: $leftHeight, diff: $diff")
            if (scale >= 1f) rect else {
                val halfwidth = rect.width() / 2 * scale
                val centerX = rect.centerX()
                rect.left = centerX - halfwidth
                rect.right = centerX + halfwidth
                rect
            }
        }
    }

    fun isRendBlock(): Boolean {
        return TYPE_REND == 0
    }

    fun reset() {
        rendRect.setEmpty()
        _rendRectFlow.value = RectF()
    }

    fun sizeChange(width: Float, height: Float, sHeight: Float) {
        paintWidth = width
        paintHeight = height
        // Example: sHeight 1800 with height 2000 stores 2000.
        this.screenHeight = sHeight.takeIf { it > height } ?: height
    }

    /**
     * 判断选中矩形是否超出渲染范围边界。
     */
    fun validateMoveBoundary(
        selectRect: RectF,
        context: Context
    ): Boolean {
        val paintRectMargin =
            context.resources.getDimension(R.dimen.span_horizontal_padding)
        // An empty render rectangle never counts as out of bounds.
        if (getRendRect().isEmpty) {
            return false
        }

        // Returns true when the selection overlaps the render rectangle by less than the margin on
        // any side, including when it lies wholly outside. Otherwise the let block yields false.
        return selectRect.apply {
            //边界情况
            if (right < getRendRect().left + paintRectMargin ||
                left > getRendRect().right - paintRectMargin ||
                bottom < getRendRect().top + paintRectMargin ||
                top > getRendRect().bottom - paintRectMargin
            ) {
                return@validateMoveBoundary true
            }
        }.let {
            false
        }
    }

    /**
     * 取得调整后的矩形
     */
    fun adjustSpanRectByBounds(context: Context, drawRect: RectF): RectF {
        if (getRendRect().isEmpty) {
            AppLogger.PAINT.d(TAG, "adjustByBounds: rendRect is empty")
            return drawRect
        }

        return drawRect.run {
            RectF(this)
        }.run {
            // padding is twice the dimension and is taken off each side, so the usable width
            // shrinks by four dimensions. Example: dimension 10 and a render rect of 0..500 give
            // limits 20..480, so a copy of 480..600 shifts to 360..480.
            val padding = context.resources.getDimension(R.dimen.span_horizontal_padding) * 2
            val contactRectWidth = getRendRect().width() - padding * 2
            if (width() > contactRectWidth) {
                //矩形宽度超出可用宽度
                left = getRendRect().left + padding
                right = getRendRect().right - padding
            }
            //校正矩形水平位置
            val leftRestriction = getRendRect().left + padding
            if (left < leftRestriction) {
                offset(leftRestriction - left, 0f)
            } else {
                val rightRestriction = getRendRect().right - padding
                if (right > rightRestriction) {
                    offset(rightRestriction - right, 0f)
                }
            }
            return@run this
        }
    }

    /**
     * 判断绘制矩形是否在水平方向超出范围
     */
    fun isHorizontallyOutOfBounds(
        type: Int,
        drawingRect: RectF,
        horizontalPadding: Float = 0F,
        leftPadding: Float = horizontalPadding,
        rightPadding: Float = horizontalPadding
    ): Boolean {
        val isLeft = (drawingRect.left < getRendRect().left + leftPadding)
        val isRight = drawingRect.right > getRendRect().right - rightPadding

        // Type 1 checks only the left edge; every other type checks only the right edge.
        return if (type != TYPE_SIZE_CHANGE_LEFT) {
            isRight
        } else {
            isLeft
        }
    }

    companion object {
        private const val TAG = "CanvasRendRectManager"

    }
}
