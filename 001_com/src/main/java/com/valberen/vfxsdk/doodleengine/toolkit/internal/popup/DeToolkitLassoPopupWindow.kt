/*
 * Positions the lasso selection's popup next to the selected region of a PaintView and plays its
 * enter animation. show widens the selection to cover the rotate handle and menu, shifts it by the
 * offsets from getViewPos, and walks funcList in order. Each candidate moves one shared Rect
 * holding the popup size to a spot around the selection, sets the scale pivot, and reports whether
 * that spot lies inside the margin-inset PaintView area without touching the toolkit bounds. The
 * first candidate that reports true fixes the location; if none does, or the selection is null or
 * empty, the popup is shown centred.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal.popup

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.anim.DefaultScaleAnim
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.anim.IDeToolkitPopupAnim
import com.valberen.vfxsdk.doodleengine.util.WindowUtils
import com.valberen.vfxsdk.logger.AppLogger
import kotlin.math.max
import kotlin.math.min

/**
 * @detail：LassoPopupWindow 弹窗
 */
internal open class DeToolkitLassoPopupWindow(
    context: Context,
    val paintView: PaintView,
) : DeToolkitBasePopupWindow(context) {

    companion object {
        private const val TAG = "DeToolkitLassoPopupWindow"
    }

    /**
     * Extra height allowed beyond the rotate icon's Y position when show grows the selection to
     * include the rotate handle.
     */
    private val rotateHandleHeight =
        context.resources.getDimension(R.dimen.dp_12)

    /**
     * Gap in pixels between the selection and the popup, handed to each candidate as its margin
     * argument.
     */
    open val showMarginSelect = context.resources.getDimensionPixelSize(R.dimen.dp_4)

    /**
     * Placement candidates in priority order: show stops at the first that returns true, so
     * reordering entries changes which spot wins. All share the signature (showRect, selectRect,
     * toolkitRect, maxInWindow, margin).
     */
    open val funcList = listOf(
        ::tryToShowInTop,
        ::tryToShowInBottom,
        ::tryToShowInRight,
        ::tryToShowInLeft,
        ::tryToShowRightTop,
        ::tryToShowRightBottom,
        ::tryToShowLeftTop,
        ::tryToShowLeftBottom,
        ::tryToShowInCenter,
    )

    /**
     * Recomputed on every read from the toolkit main view's screen location; when the toolkit or
     * its view is null it is an empty Rect at the origin. In show it is read inside the funcList
     * lambda, so it is rebuilt and logged once per candidate tried.
     */
    private val toolkitRect: Rect
        get() {
            var toolkitRect = paintView.toolkit?.mainView?.let {
                Rect().apply {
                    val location = IntArray(2)
                    it.getLocationOnScreen(location)
                    left = location[0]
                    top = location[1]
                    right = location[0] + it.width
                    bottom = location[1] + it.height
                }
            } ?: Rect(0, 0, 0, 0)
            // When the toolkit zone is LEFT or RIGHT, the measured bounds are turned 90 degrees
            // about their centre before use.
            when (paintView.toolkit?.getToolKitZone()) {
                Gravity.RIGHT, Gravity.LEFT -> {
                    toolkitRect = rotateRect90Degrees(toolkitRect)
                }
            }
            AppLogger.PAINT.d(TAG, "getToolkitRect: toolkitRect = $toolkitRect")
            return toolkitRect
        }

    /**
     * Pivot values are pixels from the popup's top-left and mark the side facing the selection;
     * they are applied only when popupAnim is a DefaultScaleAnim, otherwise the call does nothing.
     */
    private fun updateAnim(
        pivotX: Float,
        pivotY: Float,
    ) {
        val anim = popupAnim as? DefaultScaleAnim
        if (anim != null) {
            anim.pivotXValue = pivotX
            anim.pivotYValue = pivotY
        }
    }

    override fun onCreatePopupAnim(): IDeToolkitPopupAnim {
        return DefaultScaleAnim(context, this)
    }

    /**
     * Swaps width and height while keeping the centre. Example: Rect(0, 1000, 1080, 1200) has
     * centre (540, 1100) and becomes Rect(440, 560, 640, 1640).
     */
    fun rotateRect90Degrees(rect: Rect): Rect {
        val centerX = (rect.left + rect.right) / 2f
        val centerY = (rect.top + rect.bottom) / 2f

        // 交换宽度和高度
        val newWidth = rect.height()
        val newHeight = rect.width()

        // 计算新的左上角和右下角坐标，保持中心点不变
        val newLeft = centerX - newWidth / 2f
        val newTop = centerY - newHeight / 2f
        val newRight = newLeft + newWidth
        val newBottom = newTop + newHeight

        return Rect(newLeft.toInt(), newTop.toInt(), newRight.toInt(), newBottom.toInt())
    }

    override fun show(
        anchor: View,
        selectedRect: RectF?,
    ) {
        // Nothing is measured or shown when checkCanShow rejects the context.
        if (!checkCanShow(context)) {
            return
        }
        val margin = context.resources.getDimensionPixelSize(R.dimen.dp_16)
        val margins = Rect(margin, margin, margin, margin)
        // offsets[0] and offsets[1] are added to both the selection and the PaintView bounds, so
        // all placement math below works in the same shifted frame.
        val offsets = getViewPos(paintView)
        measurePopupWindow(WindowUtils.getCurWindowSize(context))
        AppLogger.PAINT.d(TAG, "show => selectedRect=$selectedRect")
        // The caller's RectF is modified in place: its top and bottom are stretched to take in the
        // rotate handle and the menu. Example with handle height 36: top 300, rotate icon Y 250,
        // menu Y 400, menu height 100 gives menu top 350; 250 < 350 so top becomes 214, and
        // min(300, 214) keeps 214.
        if (selectedRect != null && !selectedRect.isEmpty) {
            // 计算 旋转句柄的位置信息,并更新
            val top =
                if (paintView.rotateIconPositionY <
                    (paintView.menuPositionY - (paintView.menuHeightValue / 2))
                ) {
                    (paintView.rotateIconPositionY - rotateHandleHeight)
                } else {
                    (paintView.menuPositionY - (paintView.menuHeightValue / 2))
                }

            // Mirror of the top rule: the rotate icon plus handle height when it lies below the
            // menu's bottom edge, else the menu's bottom edge, kept only if it is below the
            // selection's bottom.
            val bottom =
                if (paintView.rotateIconPositionY >
                    (paintView.menuPositionY + (paintView.menuHeightValue / 2))
                ) {
                    (paintView.rotateIconPositionY + rotateHandleHeight)
                } else {
                    (paintView.menuPositionY + (paintView.menuHeightValue / 2))
                }

            selectedRect.set(
                selectedRect.left,
                min(selectedRect.top, top),
                selectedRect.right,
                max(selectedRect.bottom, bottom),
            )

            // roundOut floors left and top and ceils right and bottom, so the int rect covers the
            // whole selection.
            val rect = Rect()
            selectedRect.roundOut(rect)
            rect.offset(offsets[0], offsets[1])
            val paintViewWindowRect =
                Rect(
                    offsets[0],
                    offsets[1],
                    offsets[0] + paintView.width,
                    offsets[1] + paintView.height,
                )
            // Holds only the popup size at first; each candidate moves it with offsetTo, so once
            // one returns true it holds the chosen location passed to showAtLocation and
            // animateEnter.
            val maxAreaRect =
                Rect(
                    0,
                    0,
                    width,
                    height,
                )
            // Allowed area: the PaintView bounds shrunk by 16dp on every side; a candidate passes
            // only if the whole popup fits inside it.
            val maxInWindow =
                Rect(
                    paintViewWindowRect.left + margins.left,
                    paintViewWindowRect.top + margins.top,
                    paintViewWindowRect.right - margins.right,
                    paintViewWindowRect.bottom - margins.bottom,
                )
            AppLogger.PAINT.d(
                TAG,
                " paintViewWindowRect: $paintViewWindowRect; maxInWindow $maxInWindow",
            )
            // any stops at the first true result, leaving maxAreaRect and the animation pivot as
            // that candidate set them.
            var showAndNotIntersect =
                funcList.any { it.invoke(maxAreaRect, rect, this.toolkitRect, maxInWindow, showMarginSelect) }

            AppLogger.PAINT.d(TAG, "show =>  showRect=$maxAreaRect")
            if (showAndNotIntersect) {
                showAtLocation(paintView, Gravity.NO_GRAVITY, maxAreaRect.left, maxAreaRect.top)
                popupAnim.animateEnter(maxAreaRect)
            } else {
                // Fallback: the widened selection, rounded out but not offset, goes to
                // animateEnter while the popup is centred.
                val rectTemp = Rect()
                selectedRect.roundOut(rectTemp)
                showInCenter(rectTemp)
            }
        } else {
            // A null or empty selection gives a centred popup with a null rect for the enter
            // animation.
            showInCenter(null)
        }
    }

    /**
     * 方法描述：居中显示
     */
    internal fun showInCenter(rect: Rect?) {
        // Gravity.CENTER with zero offsets centres the popup in the window of paintView; rect may
        // be null.
        showAtLocation(paintView, Gravity.CENTER, 0, 0)
        popupAnim.animateEnter(rect)
    }

    /**
     * 方法描述：尝试到顶部
     */
    internal fun tryToShowInTop(
        showRect: Rect,
        selectRect: Rect,
        toolkitRect: Rect,
        maxInWindow: Rect,
        margin: Int,
    ): Boolean {
        // 防止selectRect 越界
        var left = selectRect.centerX() - width / 2
        var right = left + width
        // The popup is centred on the selection horizontally, then pushed inside maxInWindow.
        // Example: width 200, centerX 50, maxInWindow spanning 16 to 1064 gives left -50, clamped
        // to 16, so right becomes 216.
        if (left < maxInWindow.left) {
            left = maxInWindow.left
            AppLogger.PAINT.e(
                TAG,
                "tryToShowInTop => left overflow, adjust left to: $left"
            )
        }else if (right > maxInWindow.right){
            left = maxInWindow.right - width
            AppLogger.PAINT.e(
                TAG,
                "tryToShowInTop => right overflow, adjust left to: $left"
            )
        }
        right = left + width
        // Still outside after clamping means maxInWindow is narrower than the popup, so this spot
        // is rejected before updateAnim runs.
        if (left < maxInWindow.left || right > maxInWindow.right) {
           return false
        }
        // The popup's bottom edge sits margin pixels above the selection's top.
        showRect.offsetTo(
            left,
            selectRect.top - height-margin
        )
        val b0 = maxInWindow.contains(showRect)
        val b2 = !Rect.intersects(showRect, toolkitRect) // 防止放入toolkit的使用范围，以免碰撞
        AppLogger.PAINT.d(TAG, "tryToShowInTop => inBounds=$b0, notIntersectToolkit=$b2 showRect=$showRect")
        // Pivot at bottom-centre, the edge nearest the selection.
        updateAnim(showRect.width()/2f,showRect.height().toFloat())
        return b0 && b2
    }

    /**
     * 方法描述：尝试到底部
     */
    internal fun tryToShowInBottom(
        showRect: Rect,
        selectRect: Rect,
        toolkitRect: Rect,
        maxInWindow: Rect,
        margin: Int,
    ): Boolean {
        // 防止selectRect 越界
        var left = selectRect.centerX() - width / 2
        // Same horizontal centring, clamping and width check as tryToShowInTop.
        var right = left + width
        if (left < maxInWindow.left) {
            left = maxInWindow.left
            AppLogger.PAINT.e(
                TAG,
                "tryToShowInBottom => left overflow, adjust left to: $left"
            )
        }else if (right > maxInWindow.right){
            left = maxInWindow.right - width
            AppLogger.PAINT.e(
                TAG,
                "tryToShowInBottom => right overflow, adjust left to: $left"
            )
        }
        right = left + width
        if (left < maxInWindow.left || right > maxInWindow.right) {
            return false
        }
        // The popup's top edge is placed at selectRect.bottom; the pivot below is its top-centre.
        showRect.offsetTo(
            left,
            selectRect.bottom,
        )
        val b0 = maxInWindow.contains(showRect)
        val b2 = !Rect.intersects(showRect, toolkitRect) // 防止放入toolkit的使用范围，以免碰撞
        AppLogger.PAINT.d(TAG, "tryToShowInBottom => inBounds=$b0, notIntersectToolkit=$b2 showRect=$showRect")
        updateAnim(showRect.width()/2f, 0f)
        return b0 && b2
    }

    /**
     * 方法描述：尝试到右侧
     */
    internal fun tryToShowInRight(
        showRect: Rect,
        selectRect: Rect,
        toolkitRect: Rect,
        maxInWindow: Rect,
        margin: Int,
    ): Boolean {
        // Left edge margin pixels right of the selection and vertically centred on it; unlike top
        // and bottom there is no clamping, so any overflow simply fails the bounds check.
        showRect.offsetTo(
            selectRect.right+margin,
            selectRect.centerY() - height / 2,
        )
        updateAnim(0f, showRect.height()/2f)
        AppLogger.PAINT.d(TAG, "show =>  tryToShowInRight=$showRect")
        return maxInWindow.contains(showRect) && !Rect.intersects(showRect, toolkitRect)
    }

    /**
     * 方法描述：尝试到左上角
     */
    internal fun tryToShowLeftTop(
        showRect: Rect,
        selectRect: Rect,
        toolkitRect: Rect,
        maxInWindow: Rect,
        margin: Int,
    ): Boolean {
        // Popup lies wholly above and left of the selection with a margin gap on both axes; pivot
        // at its bottom-right corner.
        showRect.offsetTo(selectRect.left - margin-width, selectRect.top - margin- height)
        AppLogger.PAINT.d(TAG, "show =>  tryToShowLeftTop=$showRect")
        updateAnim(showRect.width().toFloat(), showRect.height().toFloat())
        return maxInWindow.contains(showRect) && !Rect.intersects(showRect, toolkitRect)
    }

    /**
     * 方法描述：尝试到右上角
     */
    internal fun tryToShowRightTop(
        showRect: Rect,
        selectRect: Rect,
        toolkitRect: Rect,
        maxInWindow: Rect,
        margin: Int,
    ): Boolean {
        // Popup lies above and right of the selection; pivot at its bottom-left corner.
        showRect.offsetTo(selectRect.right + margin, selectRect.top - margin - height)
        AppLogger.PAINT.d(TAG, "show =>  tryToShowRightTop=$showRect")
        updateAnim(0f, showRect.height().toFloat())
        return maxInWindow.contains(showRect) && !Rect.intersects(showRect, toolkitRect)
    }

    /**
     * 方法描述：尝试到右下角
     */
    internal fun tryToShowRightBottom(
        showRect: Rect,
        selectRect: Rect,
        toolkitRect: Rect,
        maxInWindow: Rect,
        margin: Int,
    ): Boolean {
        // Popup lies below and right of the selection; pivot at its top-left corner.
        showRect.offsetTo(selectRect.right + margin, selectRect.bottom + margin)
        AppLogger.PAINT.d(TAG, "show =>  tryToShowRightBottom=$showRect")
        updateAnim(0f, 0f)
        return maxInWindow.contains(showRect) && !Rect.intersects(showRect, toolkitRect)
    }

    /**
     * 方法描述：尝试到左下角
     */
    internal fun tryToShowLeftBottom(
        showRect: Rect,
        selectRect: Rect,
        toolkitRect: Rect,
        maxInWindow: Rect,
        margin: Int,
    ): Boolean {
        // Popup lies below and left of the selection; pivot at its top-right corner.
        showRect.offsetTo(selectRect.left - margin - width, selectRect.bottom + margin)
        AppLogger.PAINT.d(TAG, "show =>  tryToShowLeftBottom=$showRect")
        updateAnim(showRect.width().toFloat(), 0f)
        return maxInWindow.contains(showRect) && !Rect.intersects(showRect, toolkitRect)
    }

    /**
     * 方法描述：尝试到左侧
     */
    internal fun tryToShowInLeft(
        showRect: Rect,
        selectRect: Rect,
        toolkitRect: Rect,
        maxInWindow: Rect,
        margin: Int,
    ): Boolean {
        // Right edge margin pixels left of the selection and vertically centred on it; pivot at
        // the right-middle edge.
        showRect.offsetTo(
            selectRect.left - margin - width,
            selectRect.centerY() - height / 2,
        )
        AppLogger.PAINT.d(TAG, "show =>  tryToShowInLeft=$showRect")
        updateAnim(showRect.width().toFloat(), showRect.height()/2f)
        return maxInWindow.contains(showRect) && !Rect.intersects(showRect, toolkitRect)
    }

    /**
     * 方法描述：尝试到中心
     */
    internal fun tryToShowInCenter(
        showRect: Rect,
        selectRect: Rect,
        toolkitRect: Rect,
        maxInWindow: Rect,
        margin: Int,
    ): Boolean {
        // Popup centred over the selection, covering it. As the last candidate it always sets the
        // pivot to the popup's centre, so that pivot stays in place when it fails and show falls
        // back to showInCenter.
        showRect.offsetTo(
            selectRect.centerX() - width / 2,
            selectRect.centerY() - height / 2,
        )
        AppLogger.PAINT.d(TAG, "show =>  tryToShowInCenter=$showRect")
        updateAnim(showRect.width() / 2f, showRect.height() / 2f)
        return maxInWindow.contains(showRect) && !Rect.intersects(showRect, toolkitRect)
    }
}
