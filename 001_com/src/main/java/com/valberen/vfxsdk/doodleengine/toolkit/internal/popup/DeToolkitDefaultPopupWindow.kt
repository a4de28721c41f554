/*
 * Positions a toolkit popup beside the toolkit's main view, on the side picked by the toolkit's
 * zone number, and keeps it inside the visible app area. showInner measures the popup and asks one
 * of the four side helpers for a raw point. It then builds a rect of the popup's size, shifts it
 * by the app window's offset and clamps it with offsetShowRectInScreen; show, forceUpdate and
 * forceUpdateAISetting all place the popup from that rect. The side helpers also move the scale
 * animation's pivot toward the toolkit, and a manual point from the toolkit takes precedence on
 * the AI-setting path. showInWindow keeps the last rect used by show or forceUpdateAISetting.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal.popup

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Point
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.anim.DefaultScaleAnim
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.anim.IDeToolkitPopupAnim
import com.valberen.vfxsdk.doodleengine.util.OplusWindowManagerProxy
import com.valberen.vfxsdk.doodleengine.util.WindowUtils
import com.valberen.vfxsdk.doodleengine.util.isRtl
import com.valberen.vfxsdk.logger.AppLogger

class DeToolkitDefaultPopupWindow(context: Context, val paintView: PaintView) :
    DeToolkitBasePopupWindow(context) {

    /**
     * Last rect the popup was placed at, in the same coordinates passed to showAtLocation and
     * update; written by show and forceUpdateAISetting but not by forceUpdate.
     */
    val showInWindow = Rect()

    /**
     * Gap between the popup and the toolkit's main view, used by all four side helpers.
     */
    private val popupWindowMargin = context.resources.getDimensionPixelSize(R.dimen.dp_6)

    init {
        // Not focusable, so showing the popup does not take focus from the window it floats over.
        isFocusable = false
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; returns null if the chain reaches
     * a context that is not a wrapper first.
     */
    private fun getActivityFromView(view: View): Activity? {
        var context = view.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * Moves showRect in place so it stays inside the visible area with a margin on each side; the
     * rect's size is never changed.
     */
    private fun offsetShowRectInScreen(showRect: Rect, screenshotSize: Point, visibleRect: Rect) {
        // ToolKit显示时四周需要留出的边界
        val margin = context.resources.getDimensionPixelSize(R.dimen.dp_24)
        // 初始化偏移
        var offsetX = showRect.left
        var offsetY = showRect.top

        // An empty visibleRect means the whole screenshotSize from 0,0 is used; otherwise
        // visibleWidth and visibleHeight are the rect's right and bottom edges, so they are
        // absolute limits rather than sizes.
        val visibleWidth = if (visibleRect.isEmpty) screenshotSize.x else visibleRect.right
        val visibleHeight = if (visibleRect.isEmpty) screenshotSize.y else visibleRect.bottom
        val startX = if (visibleRect.isEmpty) 0 else visibleRect.left
        val startY = if (visibleRect.isEmpty) 0 else visibleRect.top
        // 做二套逻辑：
        // 1. ToolKit能容纳于屏幕，保持四周有margin px是边界
        // 2. ToolKit过宽，不考虑四周边界的margin
        val maxX = if (margin * 2 + showRect.width() > screenshotSize.x) {
            (screenshotSize.x - showRect.width()) / 2
        } else {
            margin
        }
        when {
            // maxX is the horizontal margin: with a 1080 wide screen, margin 72 and a 1000 wide
            // rect, 144+1000 > 1080 so maxX is (1080-1000)/2 = 40; a 600 wide rect keeps maxX at
            // 72. Only one edge is corrected, and the left check wins, so a rect too wide for the
            // area is pinned to the left limit.
            showRect.left < (startX + maxX) -> offsetX = startX + maxX
            showRect.right + maxX > visibleWidth -> offsetX = visibleWidth - showRect.width() - maxX
        }
        when {
            // Vertically the full margin is always used, and the top check wins over the bottom
            // one.
            showRect.top < (startY + margin) -> offsetY = startY + margin
            showRect.bottom + margin > (visibleHeight) -> offsetY =
                visibleHeight - margin - showRect.height()
        }

        showRect.offsetTo(offsetX, offsetY)
    }

    /**
     * [anchor]下边中间对称
     */
    private fun showAtBottom(
        anchor: View,
        toolkit: View,
        additionalOffsetX: Int,
        additionalOffsetY: Int
    ): Point {
        // Centres the popup horizontally on the anchor and puts it above the main view; showInner
        // offsets and clamps the returned point afterwards.
        val anchorXY = getViewPos(anchor)
        val toolContainer = toolkit.findViewById<View>(R.id.main_view)
        val occupySpaceXY = getViewPos(toolContainer)

        val showX = anchorXY[0] + anchor.measuredWidth / 2 - width / 2
        // The popup's bottom sits popupWindowMargin above the main view's top: a top of 800, a
        // height of 200 and a margin of 18 give showY 582. The pivot goes to the popup's
        // bottom-centre.
        val showY = occupySpaceXY[1] - height - popupWindowMargin
        updateAnim(
            contentView.measuredWidth / 2F,
            contentView.measuredHeight.toFloat(),
        )
        return Point(showX + additionalOffsetX, showY)
    }

    /**
     * [anchor]左边中间对称
     */
    private fun showAtLeft(
        anchor: View,
        toolkit: View,
        additionalOffsetX: Int,
        additionalOffsetY: Int
    ): Point {
        val anchorXY = getViewPos(anchor)
        val toolContainer = toolkit.findViewById<View>(R.id.main_view)
        val occupySpaceXY = getViewPos(toolContainer)

        // The popup's left edge sits popupWindowMargin right of the main view's left edge, and the
        // scale pivot is the popup's left-middle point.
        val showX = occupySpaceXY[0] + popupWindowMargin
        val showY = anchorXY[1] + anchor.measuredWidth / 2 - height / 2
        updateAnim(
            0f,
            contentView.measuredHeight / 2F,
        )
        return Point(showX + additionalOffsetX, showY + additionalOffsetY)
    }

    /**
     * [anchor]右边中间对称
     */
    private fun showAtRight(
        anchor: View,
        toolkit: View,
        additionalOffsetX: Int,
        additionalOffsetY: Int
    ): Point {
        val anchorXY = getViewPos(anchor)
        val toolContainer = toolkit.findViewById<View>(R.id.main_view)
        val occupySpaceXY = getViewPos(toolContainer)

        // The popup's right edge sits popupWindowMargin left of the main view's left edge. The
        // pivot is its right-middle point, and additionalOffsetX is subtracted, so a positive
        // value moves the popup further left.
        val showX = occupySpaceXY[0] - popupWindowMargin - width
        val showY = anchorXY[1] - anchor.measuredWidth / 2 - height / 2
        updateAnim(
            contentView.measuredWidth.toFloat(),
            contentView.measuredHeight / 2F,
        )
        return Point(showX - additionalOffsetX, showY + additionalOffsetY)
    }

    /**
     * [anchor]上边中间对称
     */
    private fun showAtTop(
        anchor: View,
        toolkit: View,
        additionalOffsetX: Int,
        additionalOffsetY: Int
    ): Point {
        val anchorXY = getViewPos(anchor)
        val toolContainer = toolkit.findViewById<View>(R.id.main_view)
        val occupySpaceXY = getViewPos(toolContainer)

        val showX = anchorXY[0] + anchor.measuredWidth / 2 - width / 2
        // The popup's top sits popupWindowMargin below the main view's bottom edge, and the pivot
        // is its top-centre.
        val showY = occupySpaceXY[1] + toolContainer.measuredHeight + popupWindowMargin
        updateAnim(
            contentView.measuredWidth / 2F,
            0F,
        )
        return Point(showX + additionalOffsetX, showY + additionalOffsetY)
    }

    /**
     * Only DefaultScaleAnim has a pivot, and any other animation is left unchanged. Values are in
     * the content view's own pixels, so (width/2, height) is the bottom-centre.
     */
    private fun updateAnim(px: Float, py: Float) {
        val anim = popupAnim
        if (anim is DefaultScaleAnim) {
            anim.pivotXValue = px
            anim.pivotYValue = py
        }
    }

    /**
     * Repositions an already shown popup. It returns silently when the popup cannot be shown, the
     * toolkit is null or the zone is unsupported, and it measures first because showInner and
     * update both read width and height.
     */
    override fun forceUpdate(anchor: View, toolkit: Toolkit?) {
        AppLogger.PAINT.d(TAG, "forceUpdate with $anchor")
        if (!checkCanShow(context)) {
            return
        }
        // 检查参数
        toolkit ?: return

        val curWindowSize = WindowUtils.getCurWindowSize(context)
        measurePopupWindow(curWindowSize)
        val showRect = showInner(anchor, toolkit) ?: return
        update(showRect.left, showRect.top, width, height)
    }

    /**
     * Works like forceUpdate, except that a manually set AI-setting position wins over the zone
     * placement and the result is stored in showInWindow.
     */
    override fun forceUpdateAISetting(anchor: View, toolkit: Toolkit?) {
        AppLogger.PAINT.d(TAG, "forceUpdateAISetting")
        if (!checkCanShow(context)) {
            return
        }
        // 检查参数
        toolkit ?: return

        val curWindowSize = WindowUtils.getCurWindowSize(context)
        measurePopupWindow(curWindowSize)
        val showRect = showAISettingInner(anchor, toolkit) ?: (showInner(anchor, toolkit) ?: return)

        update(showRect.left, showRect.top, width, height)
        showInWindow.set(showRect)
    }

    override fun onCreatePopupAnim(): IDeToolkitPopupAnim = DefaultScaleAnim(context, this)

    /**
     * Records the rect and shows the popup in paintView's window. With NO_GRAVITY the x and y are
     * offsets from the window's top-left, and the enter animation starts after the popup is
     * attached.
     */
    override fun show(anchor: View, toolkit: Toolkit) {
        if (!checkCanShow(context)) {
            return
        }
        val showRect = showInner(anchor, toolkit) ?: return
        showInWindow.set(showRect)
        showAtLocation(paintView, Gravity.NO_GRAVITY, showRect.left, showRect.top)
        popupAnim.animateEnter()
    }

    /**
     * Centres a rect horizontally on the point from toolkit.aiSettingTriple: when the first value
     * is true the popup hangs below the point, otherwise it sits above it. Returns null when
     * Toolkit.isRevisionVersion() is false or no triple is set, so callers fall back to showInner.
     */
    fun showAISettingInner(anchor: View, toolkit: Toolkit): Rect? {
        if (!Toolkit.isRevisionVersion()) {
            return null
        }

        val mlTriple = toolkit.aiSettingTriple
        mlTriple ?: return null
        AppLogger.PAINT.d(TAG, "getManualLocation:$mlTriple")
        // 手动指定的气泡位置
        val isRevisionEnter = mlTriple.first
        val xPos = mlTriple.second
        val yPos = mlTriple.third

        val curWindowSize = WindowUtils.getCurWindowSize(context)
        measurePopupWindow(curWindowSize)
        showAtTop(anchor, toolkit, 0, 0)
        // A non-positive width gives a zero-wide rect and is logged as an error.
        val offset = if (width > 0) {
            width / 2
        } else {
            AppLogger.BASIC.e(TAG, "showAISettingInner error")
            0
        }

        val result = if (isRevisionEnter) {
            // showAtTop and showAtBottom are called here only to set the animation pivot; their
            // returned points are discarded.
            showAtTop(anchor, toolkit, 0, 0)
            Rect(
                xPos - offset,
                yPos,
                xPos + offset,
                yPos + height
            )
        } else {
            showAtBottom(anchor, toolkit, 0, 0)
            Rect(
                xPos - offset,
                yPos - height,
                xPos + offset,
                yPos
            )
        }


        // This local width is the window width and shadows the popup's width property from here
        // on.
        val width = curWindowSize.x
        val padding = context.resources.getDimensionPixelSize(R.dimen.dp_16)

        val right = result.right
        // Clamps horizontally to a padding inset, but the vertical position is left as is. With a
        // window 1080 wide and padding 48, a right edge of 1100 gives offsetEnd 68 and moves the
        // rect 68 left. If the right edge fits but left is 20, offsetStart is -28 and the rect
        // moves 28 right.
        val offsetEnd = right - (width - padding)
        AppLogger.BASIC.d(TAG, "showAISettingInner offset$offsetEnd padding$padding width$width")

        return if (offsetEnd > 0) {
            Rect(result.left - offsetEnd, result.top, result.right - offsetEnd, result.bottom)
        } else {
            val offsetStart = result.left - padding
            AppLogger.BASIC.d(TAG, "showAISettingInner offset$offsetStart")
            if (offsetStart < 0) {
                Rect(result.left - offsetStart, result.top, result.right - offsetStart, result.bottom)
            } else {
                result
            }
        }
    }

    /**
     * Returns the popup's rect in the coordinates used by showAtLocation and update, or null when
     * the toolkit's zone is not 1, 3, 5 or 7.
     */
    fun showInner(
        anchor: View,
        toolkit: Toolkit,
        additionalOffsetX: Int = 0,
        additionalOffsetY: Int = 0,
    ): Rect? {
        val curWindowSize = WindowUtils.getCurWindowSize(context)
        measurePopupWindow(curWindowSize)

        val popupWindowMarginWindow = when (toolkit.getToolKitZone()) {
            3 -> showAtLeft(anchor, toolkit, additionalOffsetX, additionalOffsetY)
            1 -> showAtTop(anchor, toolkit, additionalOffsetX, additionalOffsetY)
            5 -> showAtRight(anchor, toolkit, additionalOffsetX, additionalOffsetY)
            7 -> showAtBottom(anchor, toolkit, additionalOffsetX, additionalOffsetY)
            else -> null
        } ?: kotlin.run {
            AppLogger.PAINT.e(TAG, "show can't show in ${toolkit.getToolKitZone()}")
            return null
        }

        // Without an Activity, getWindowVisibleDisplayFrame is skipped, appVisibleRect stays empty
        // and the fallback below applies.
        val activity = getActivityFromView(anchor)

        // 自由窗口模式
        val isInFreeFormMode = OplusWindowManagerProxy.isInFreeFormMode(activity)
        val showRect = Rect(
            popupWindowMarginWindow.x,
            popupWindowMarginWindow.y,
            popupWindowMarginWindow.x + width,
            popupWindowMarginWindow.y + height
        )


        // toolkit在屏幕坐标中的左上角坐标
        val toolkitPos = IntArray(2)
        toolkit.getLocationOnScreen(toolkitPos)
        // toolkit本地坐标中的可视区域
        val toolkitRectInScreen = Rect().also(toolkit::getLocalVisibleRect)

        // 应用区域
        val appVisibleRect = Rect().also {
            activity?.window?.decorView?.getWindowVisibleDisplayFrame(it)
        }
        // 取不到应用区域时，使用toolkit在屏幕中的位置和可视区域大小
        if (appVisibleRect.isEmpty) {
            appVisibleRect.set(
                toolkitPos[0],
                toolkitPos[1],
                toolkitPos[0] + toolkitRectInScreen.width(),
                toolkitPos[1] + toolkitRectInScreen.height()
            )
        }
        // Y轴坐标偏移：高度不同时取toolkit在屏幕中的Y坐标（自由窗口减去应用区域top），否则取应用区域top
        val yOffsetInWindow = if (appVisibleRect.height() != toolkitRectInScreen.height()) {
            // For example, an app frame 2400 high with a toolkit visible area 1800 high at screen
            // y 600 gives an offset of 600 outside free-form mode.
            toolkitPos[1] - if (isInFreeFormMode) appVisibleRect.top else 0
        } else appVisibleRect.top
        // 非RTL且宽度不同时，X轴再加上应用区域与toolkit可视区域的宽度差
        var xOffsetInWindow = if (isInFreeFormMode) 0 else appVisibleRect.left
        if (!isRtl() && appVisibleRect.width() != toolkitRectInScreen.width()) {
            xOffsetInWindow = xOffsetInWindow + appVisibleRect.width() - toolkitRectInScreen.width()
        }

        AppLogger.PAINT.d(
            TAG,
            " SHOW popupWindowMarginWindow : start$showRect $appVisibleRect => $toolkitRectInScreen, will offset $xOffsetInWindow,$yOffsetInWindow"
        )
        // Moves the rect from toolkit-relative to window position before clamping.
        showRect.offset(xOffsetInWindow, yOffsetInWindow)

        // In free-form mode the clamp uses the whole current window size from 0,0 instead of the
        // app frame.
        offsetShowRectInScreen(
            showRect,
            curWindowSize,
            if (isInFreeFormMode) Rect() else appVisibleRect
        )
        AppLogger.PAINT.d(TAG, " SHOW in $showRect")

        return showRect
    }

    companion object {
        private const val TAG = "DeToolkitDefaultPopupWindow"
    }
}
