/*
 * Places and shows a secondary popup next to a root popup, whose screen bounds arrive as
 * rootPopupRect. Each show path measures the popup against the current window size. When the root
 * rect is empty, the popup is centered instead. Otherwise a rect sized to the popup is built at
 * the origin and shifted by the toolkit's zone, size or AI setting. The chosen side also sets the
 * scale pivot, so placement must finish before animateEnter runs.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal.popup

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.Gravity
import android.view.View

import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.anim.DefaultScaleAnim
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.anim.IDeToolkitPopupAnim
import com.valberen.vfxsdk.doodleengine.util.WindowUtils
import com.valberen.vfxsdk.logger.AppLogger

class DeToolkitSubPopupWindow(context: Context) : DeToolkitBasePopupWindow(context) {

    /**
     * X is subtracted from the root width to give overlapWidth, which puts the popup's left at
     * root right minus this offset. Y is added to the root top and is also the animation pivot Y.
     */
    private val additionalOffsetX = context.resources.getDimensionPixelSize(R.dimen.de_toolkit_list_setting_font_popup_offset_x)
    private val additionalOffsetY = context.resources.getDimensionPixelSize(R.dimen.de_toolkit_list_setting_font_popup_offset_y)

    override fun onCreatePopupAnim(): IDeToolkitPopupAnim {
        return DefaultScaleAnim(context, this)
    }

    fun showAiFontSub(
        anchor: View,
        toolkit: Toolkit,
        rootPopupRect: Rect
    ){
        val screenshotSize = WindowUtils.getCurWindowSize(context)
        measurePopupWindow(screenshotSize)
        // An empty root rect gives no reference point, so the popup is centered in the anchor's
        // window.
        if (rootPopupRect.isEmpty) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
            AppLogger.PAINT.d(TAG,"rootPopupRect.isEmpty")
            popupAnim.animateEnter()
            return;
        }
        val showRect = showAiFontInner(toolkit, rootPopupRect, screenshotSize,rootPopupRect.width()-additionalOffsetX, additionalOffsetY) ?: return
        AppLogger.PAINT.d(TAG,"showRect:$showRect ${width} ${height}")
        showAtLocation(anchor, Gravity.NO_GRAVITY, showRect.left, showRect.top);
        popupAnim.animateEnter()

    }

    /**
     * Runs three steps: the checkCanShow gate, then measuring and placing, then showAtLocation
     * with NO_GRAVITY so showRect's left and top act as window coordinates.
     */
    override fun showSub(
        anchor: View,
        toolkit: Toolkit,
        rootPopupRect: Rect
    ) {
        //1.判断能否显示
        if (!checkCanShow(context)) {
            return;
        }
        //2.测量和计算位置
        val screenshotSize = WindowUtils.getCurWindowSize(context)
        measurePopupWindow(screenshotSize)
        if (rootPopupRect.isEmpty) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
            popupAnim.animateEnter()
            return;
        }

        val showRect = showInner(toolkit, rootPopupRect, screenshotSize, rootPopupRect.width()-additionalOffsetX, additionalOffsetY) ?: return
        //3.show
        showAtLocation(anchor, Gravity.NO_GRAVITY, showRect.left, showRect.top);
        popupAnim.animateEnter()
    }

    /**
     * Centers the popup horizontally on the root. Because showRect starts at the origin, offset
     * and offsetTo land alike: root left 100, right 500 and popup width 200 give left 300 - 100 =
     * 200. A true first flag puts its top at the root top; otherwise the bottoms align.
     */
    private fun showAiFontInner(toolkitPos: Toolkit, rootPopupRect: Rect, screenshotSize: Point, overlapWidth: Int, overlapHeight: Int): Rect{
        val showRect = Rect(0, 0, width, height)
        val gap2 = context.resources.getDimensionPixelSize(R.dimen.dp_24)
        val aiSetting3 = toolkitPos.aiSettingTriple;
        if (aiSetting3 != null && aiSetting3.first) {
            showRect.offset(rootPopupRect.centerX() - showRect.width() / 2, rootPopupRect.top)
        } else {
            showRect.offsetTo(rootPopupRect.centerX() - showRect.width() / 2, rootPopupRect.bottom - showRect.height());
        }
        // Pivot X becomes the popup's right edge when the popup sits left of the root's left edge,
        // else its left edge.
        updateAnim(if(showRect.left < rootPopupRect.left)  showRect.width().toFloat() else 0f,additionalOffsetY.toFloat())
        return showRect
    }

    /**
     * Picks the placement routine by toolkit size; both change showRect in place.
     */
    private fun showInner(toolkitPos: Toolkit, rootPopupRect: Rect, screenshotSize: Point, overlapWidth: Int, overlapHeight: Int): Rect{
        val showRect = Rect(0, 0, width, height) //位置原点都在0
        if (toolkitPos.isMediumOrBigToolkit) {
            updateShowRect(showRect, rootPopupRect, screenshotSize, overlapWidth, overlapHeight, toolkitPos.getToolKitZone())//根据位置更新show的Rect
        } else {
            updateShowRectSmall(showRect, rootPopupRect, screenshotSize, toolkitPos.getToolKitZone())//特殊处理size === Small的情况
        }
        updateAnim(if(showRect.left < rootPopupRect.left)  showRect.width().toFloat() else 0f,additionalOffsetY.toFloat())
        return showRect
    }

    /**
     * Only DefaultScaleAnim has pivots; any other animation ignores this.
     */
    private fun updateAnim(x: Float, y: Float) {
        val anim = popupAnim
        if (anim is DefaultScaleAnim) {
            anim.pivotXValue = x
            anim.pivotYValue = y
        }
    }

    /**
     *偏移指定数值
     */
    private fun updateShowRect(showRect: Rect, rootPopupRect: Rect, screenshotSize: Point, overlapWidth: Int, overlapHeight: Int, toolKitZone: Int) {
        val gap2 = context.resources.getDimensionPixelSize(R.dimen.dp_24)
        // Zones 1 and 7 first overlap the root's right edge by additionalOffsetX, for example root
        // left 100, width 400 and offset 40 give left 460. They mirror to the root's left when the
        // right edge plus gap2 passes the screen width. Zone 1 tops at root top plus
        // additionalOffsetY; zone 7 aligns bottoms. Other zones leave showRect at the origin.
        when (toolKitZone) {
            1 -> {
                showRect.offsetTo(rootPopupRect.left + overlapWidth, rootPopupRect.top + overlapHeight)
                if (showRect.right + gap2 > screenshotSize.x) {
                    showRect.offsetTo(rootPopupRect.left - overlapWidth, rootPopupRect.top + overlapHeight)
                }
            }
            7 -> {
                showRect.offsetTo(rootPopupRect.left + overlapWidth, rootPopupRect.bottom - showRect.height());
                if (showRect.right + gap2 > screenshotSize.x) {
                    showRect.offsetTo(rootPopupRect.left - overlapWidth, rootPopupRect.bottom - showRect.height());
                }
            }
            // Same spot as zone 1, but vertical overflow bottom-aligns with the root instead of
            // moving sideways.
            3 -> {
                showRect.offsetTo(rootPopupRect.left + overlapWidth, rootPopupRect.top + overlapHeight)
                if (showRect.bottom + gap2 > screenshotSize.y) {
                    showRect.offsetTo(rootPopupRect.left + overlapWidth, rootPopupRect.bottom - showRect.height())
                }
            }
            5 -> {
                showRect.offsetTo(rootPopupRect.left - overlapWidth, rootPopupRect.top + overlapHeight)
                if (showRect.bottom + gap2 > screenshotSize.y) {
                    showRect.offsetTo(rootPopupRect.left + overlapWidth, rootPopupRect.bottom - showRect.height())
                }
            }
        }
    }

    /**
     *小尺寸工具栏时相对rootPopupRect定位
     */
    private fun updateShowRectSmall(showRect: Rect, rootPopupRect: Rect, screenshotSize: Point, toolKitZone: Int) {
        val gap2 = context.resources.getDimensionPixelSize(R.dimen.dp_24)
        // Zones 1 and 7 center the popup horizontally on the root; zones 3 and 5 center it
        // vertically, left- or right-aligned with the root. Other zones leave it at the origin.
        when (toolKitZone) {
            1 -> {
                showRect.offset(rootPopupRect.centerX() - showRect.width() / 2, rootPopupRect.top)
            }
            7 -> {
                showRect.offsetTo(rootPopupRect.centerX() - showRect.width() / 2, rootPopupRect.bottom - showRect.height());
            }
            3 -> {
                showRect.offset(rootPopupRect.left, rootPopupRect.centerY() - showRect.height() / 2)
                if (showRect.top - gap2 < 0) {
                    showRect.offsetTo(showRect.left, showRect.top)
                } else if (showRect.bottom + gap2 > screenshotSize.y) { //兜底 超出底部就上移
                    showRect.offsetTo(showRect.left, rootPopupRect.bottom - showRect.height());
                }
            }
            5 -> {
                showRect.offsetTo(rootPopupRect.right - showRect.width(), rootPopupRect.centerY() - showRect.height() / 2);
                if (showRect.top - gap2 < 0) {
                    showRect.offsetTo(showRect.left, showRect.top)
                } else if (showRect.bottom + gap2 > screenshotSize.y) { //兜底 超出底部就上移
                    showRect.offsetTo(showRect.left, rootPopupRect.bottom - showRect.height());
                }
            }
        }
    }

    companion object {
        private const val TAG = "DeToolkitSubPopupWindow"
    }
}
