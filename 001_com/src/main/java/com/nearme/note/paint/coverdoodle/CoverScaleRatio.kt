/*
 * Works out device-dependent widths and scale factors for the cover doodle layout. getDeviceType
 * classifies the device through UiHelper. The width methods branch on that type, then on fold
 * state, multi-window, two-pane mode, rotation and the call-detail flag. They read the screen
 * width, the two-pane detail size or the current window bounds. Standard widths come from integer
 * resources multiplied by the default display's scaledDensity. Window bounds are read from the
 * activity's window metrics, falling back to the application WindowManager when no positive value
 * is available.
 */
package com.nearme.note.paint.coverdoodle

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import android.view.WindowManager

import com.nearme.note.MyApplication
import com.nearme.note.main.UIConfigMonitor
import com.nearme.note.util.ScreenUtil
import com.nearme.note.util.TwoPaneCalculateWidthUtils
import com.nearme.note.util.WindowInsetsUtil
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy

object CoverScaleRatio {

    private const val TAG = "CoverScaleRatio"

    /**
     * Content scale factors; resizeContentWidth returns SCALE_BIG for some pad layouts,
     * SCALE_MEDIUM for unfolded folds and SCALE_NORMAL otherwise.
     */
    const val SCALE_SMALL = 0.88f

    const val SCALE_MEDIUM = 0.75f

    const val SCALE_BIG = 0.6f

    const val SCALE_NORMAL = 1.0f

    /**
     * 平板
     */
    const val IS_PAD = 2

    /**
     * 手机
     */
    const val IS_PHONE = 1

    /**
     * 折叠屏、横折
     */
    const val IS_FOLD = 3


    /**
     * Returned by getDeviceType only for fold devices that UiHelper also reports as Dragonfly; the
     * width methods treat it exactly like IS_PHONE.
     */
    const val IS_Dragonfly = 4

    /**
     * 获取设备类型
     */
    fun getDeviceType(): Int {
        // Pad is tested first, and Dragonfly only among fold devices, so a device UiHelper reports
        // as both pad and fold is classed IS_PAD; anything else is IS_PHONE.
        return if (UiHelper.isDevicePad()) {
            Log.i(TAG, "IS_PAD")
            IS_PAD
        } else if (UiHelper.isDeviceFold()) {
            if (UiHelper.isDeviceDragonfly()) {
                Log.i(TAG, "IS_Dragonfly")
                IS_Dragonfly
            } else {
                Log.i(TAG, "IS_FOLD")
                IS_FOLD
            }
        } else {
            Log.i(TAG, "IS_PHONE")
            IS_PHONE
        }
    }

    /**
     * 获取默认显示的缩放密度
     *
     * @return scaleDensity
     */
    fun getDefaultScaleDensity(): Float {
        val displayMetrics = WindowInsetsUtil.getDefaultDisplayContext(MyApplication.getAppContext()).resources.displayMetrics
        // Density comes from the default display's context, not from any activity passed elsewhere
        // in this object.
        return displayMetrics.scaledDensity
    }

    /**
     * 获取DimensionPixelOffset
     */
    fun getDefaultDimensionPixelOffset(id: Int): Int {
        // The integer resource is treated as an unscaled size, multiplied by scaledDensity and
        // truncated; e.g. 100 at density 2.625 gives 262.5, returned as 262.
        val value = MyApplication.getAppContext().resources.getInteger(id).toFloat()
        return (value * getDefaultScaleDensity()).toInt()
    }

    const val ROTATION_PORTRAIT = 0
    const val ROTATION_LANDSCAPE = 1

    /**
     * 获取 屏幕是否是竖屏
     * @param curRotation 设备方向
     */
    fun isPortrait(curRotation: Int): Boolean {
        // Rotations 0 and 2 count as portrait, 1 and 3 as landscape; any other value, such as the
        // -1 used when there is no activity, is neither.
        return curRotation == ROTATION_PORTRAIT || curRotation == ROTATION_PORTRAIT2
    }

    private const val ROTATION_PORTRAIT2 = 2
    private const val ROTATION_LANDSCAPE2 = 3

    fun isLandscape(curRotation: Int): Boolean {
        return curRotation == ROTATION_LANDSCAPE || curRotation == ROTATION_LANDSCAPE2
    }

    fun getOffsetValue(): Float {
        // 24 units scaled by scaledDensity, e.g. 72f at density 3.
        return (24 * getDefaultScaleDensity())
    }

    private fun getMultiScreenWidth(
        activity: Activity?,
        size: Int,
        configuration: Configuration
    ): Int {
        // Only when the window is at least as wide as it is tall is twice the resource offset
        // taken off the width; a size of 0 means no offset, and both callers here pass 0.
        if (isUpDownMultiScreen(activity)) {
            val multiWidth = getWindowBoundsWidth(activity)
            var offset = 0
            if (size != 0) {
                offset = getDefaultDimensionPixelOffset(size)
            }
            return multiWidth - offset * 2
        }
        return getWindowBoundsWidth(activity)
    }

    fun isUpDownMultiScreen(activity: Activity?): Boolean {
        val windowWidth = getWindowBoundsWidth(activity)
        val windowHeight = getWindowBoundsHeight(activity)
        // A square window also counts, since equal width and height returns true.
        return windowWidth >= windowHeight
    }

    fun getRatioContent(
        isTwoPaneMode: Boolean,
        isMultiScreen: Boolean,
        configuration: Configuration,
        activity: Activity?,
        isCallDetail: Boolean = false
    ): Int {
        // Rotation is -1 when the activity, its WindowManager or display is missing, which makes
        // isPortrait false and sends phones to the window-bounds branch.
        val curRotation = activity?.windowManager?.defaultDisplay?.rotation ?: -1
        var result = 0
        when (getDeviceType()) {
            IS_PHONE, IS_Dragonfly -> {
                val isInFreeform = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
                // Phones use the full screen width only in portrait outside freeform; landscape or
                // a floating window uses the window's own width.
                result =
                    if (isPortrait(curRotation) && !isInFreeform) ScreenUtil.getScreenWidth() else getWindowBoundsWidth(
                        activity
                    )
            }
            IS_PAD -> {
                // isCallDetail matters only in the single-window, non-two-pane case, where half
                // the screen width is used; e.g. a 2000 px screen gives 1000.
                result = if (!isMultiScreen) {
                    if (isTwoPaneMode) {
                        TwoPaneCalculateWidthUtils.getTwoPaneDetailSizeSafe(activity)
                    } else {
                        if (isCallDetail) {
                            ScreenUtil.getScreenWidth()/2
                        }else{
                            getWindowBoundsWidth(activity)
                        }
                    }
                } else {
                    if (isTwoPaneMode) {
                        TwoPaneCalculateWidthUtils.getTwoPaneDetailSizeSafe(activity)
                    } else {
                        // Passing size 0 means the multi-window width is the raw window width with
                        // no margin removed.
                        getMultiScreenWidth(activity, 0, configuration)
                    }
                }
            }
            IS_FOLD -> {
                // An unfolded fold follows the same rules as a pad; folded, it uses the window
                // width except in landscape two-pane mode.
                result = if (UIConfigMonitor.isFoldingModeOpen()) {
                    if (!isMultiScreen) {
                        if (isTwoPaneMode) {
                            TwoPaneCalculateWidthUtils.getTwoPaneDetailSizeSafe(activity)
                        } else {
                            if (isCallDetail) {
                                ScreenUtil.getScreenWidth()/2
                            }else{
                                getWindowBoundsWidth(activity)
                            }
                        }
                    } else {
                        if (isTwoPaneMode) {
                            TwoPaneCalculateWidthUtils.getTwoPaneDetailSizeSafe(activity)
                        } else {
                            getMultiScreenWidth(activity, 0, configuration)
                        }
                    }
                } else {
                    if (isPortrait(curRotation)) {
                        getWindowBoundsWidth(activity)
                    } else {
                        if (isTwoPaneMode) {
                            TwoPaneCalculateWidthUtils.getTwoPaneDetailSizeSafe(activity)
                        } else {
                            getWindowBoundsWidth(activity)
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Same decision tree as getRatioContent, but with rotation supplied by the caller and activity
     * optional. It differs for a pad in multi-window without two-pane, which takes full screen
     * width in portrait. It also differs for a folded fold, which always takes the window width.
     * With a null activity, the two-pane detail size and window-bounds lookups get null, and
     * window bounds fall back to the application WindowManager.
     */
    fun getRatioPaint(
        isTwoPaneMode: Boolean,
        isMultiScreen: Boolean,
        configuration: Configuration,
        curRotation: Int,
        activity: Activity? = null,
        isCallDetail: Boolean = false
    ): Int {
        var result = 0
        when (getDeviceType()) {
            IS_PHONE, IS_Dragonfly -> {
                val isInFreeform = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
                result =
                    if (isPortrait(curRotation) && !isInFreeform) ScreenUtil.getScreenWidth() else getWindowBoundsWidth(
                        activity
                    )
            }
            IS_PAD -> {

                result = if (!isMultiScreen) {
                    if (isTwoPaneMode) {
                        if (isPortrait(curRotation)) {
                            TwoPaneCalculateWidthUtils.getTwoPaneDetailSizeSafe(activity)
                        } else {
                            TwoPaneCalculateWidthUtils.getTwoPaneDetailSizeSafe(activity)
                        }
                    } else {
                        if (isCallDetail) {
                            ScreenUtil.getScreenWidth()/2
                        } else {
                            getWindowBoundsWidth(activity)
                        }
                    }
                } else {
                    if (isTwoPaneMode) {
                        if (isPortrait(curRotation)) {
                            TwoPaneCalculateWidthUtils.getTwoPaneDetailSizeSafe(activity)
                        } else {
                            TwoPaneCalculateWidthUtils.getTwoPaneDetailSizeSafe(activity)
                        }
                    } else {
                        if (isPortrait(curRotation)) {
                            ScreenUtil.getScreenWidth()

                        } else {
                            getWindowBoundsWidth(activity)
                        }
                    }
                }
            }
            IS_FOLD -> {
                result = if (UIConfigMonitor.isFoldingModeOpen()) {
                    if (!isMultiScreen) {
                        if (isTwoPaneMode) {
                            TwoPaneCalculateWidthUtils.getTwoPaneDetailSizeSafe(activity)
                        } else {
                            val windowBoundsWidth = getWindowBoundsWidth(activity)
                            if (isCallDetail) {
                                ScreenUtil.getScreenWidth()/2
                            } else {
                                windowBoundsWidth
                            }
                        }
                    } else {
                        if (isTwoPaneMode) {
                            TwoPaneCalculateWidthUtils.getTwoPaneDetailSizeSafe(activity)
                        } else {
                            if (isPortrait(curRotation)) {
                                getWindowBoundsWidth(activity)
                            } else {
                                getWindowBoundsWidth(activity)
                            }
                        }
                    }
                } else {
                    if (isPortrait(curRotation)) {
                        getWindowBoundsWidth(activity)
                    } else {
                        getWindowBoundsWidth(activity)
                    }
                }
            }
        }
        return result
    }

    /**
     * 返回当前设备类型对应的标准宽度
     */
    fun getRatioStandard(): Int {
        // Picks the standard-width resource by device type, with phones and Dragonfly sharing
        // standard_phone, and scales it through getDefaultDimensionPixelOffset.
        var scaleValue: Int
        when (getDeviceType()) {
            IS_PHONE, IS_Dragonfly -> scaleValue = getDefaultDimensionPixelOffset(R.integer.standard_phone)
            IS_PAD -> scaleValue = getDefaultDimensionPixelOffset(R.integer.standard_pad)
            IS_FOLD -> scaleValue = getDefaultDimensionPixelOffset(R.integer.standard_fold)
            else -> scaleValue = getDefaultDimensionPixelOffset(R.integer.standard)
        }
        return scaleValue
    }


    /**
     * 缩放比例
     */
    fun resizeContentWidth(
        isSplitScreen: Boolean,
        isTwoPaneMode: Boolean,
        activity: Activity?
    ): Float {
        // As in getRatioContent, rotation is -1 without an activity, which matches neither
        // ROTATION_PORTRAIT nor ROTATION_LANDSCAPE below.
        val curRotation = activity?.windowManager?.defaultDisplay?.rotation ?: -1
        var scale = SCALE_NORMAL
        when (getDeviceType()) {
            IS_PAD -> {//平板
                if (!isSplitScreen) {//不是分屏下
                    // Outside split screen, a pad gets SCALE_BIG at rotation 1 whatever the
                    // two-pane mode, and at rotation 0 only without two-pane; rotations 2 and 3
                    // keep SCALE_NORMAL, e.g. a two-pane pad at rotation 0 returns 1.0.
                    if (curRotation == ROTATION_LANDSCAPE/*横屏*/ && isTwoPaneMode) {
                        scale = SCALE_BIG
                    }
                    if (curRotation == ROTATION_LANDSCAPE/*横屏*/ && !isTwoPaneMode) {
                        scale = SCALE_BIG
                    }
                    if (curRotation == ROTATION_PORTRAIT/*竖屏*/ && !isTwoPaneMode) {
                        scale = SCALE_BIG
                    }
                }
            }
            IS_FOLD -> {//折叠屏
                // Fold devices shrink to SCALE_MEDIUM only when unfolded, not split and not
                // two-pane; phones and Dragonfly always get SCALE_NORMAL.
                if (!isSplitScreen) {//不是分屏下
                    if (!isTwoPaneMode) {//非两栏
                        if (UIConfigMonitor.isFoldingModeOpen()) {//是否为折叠屏状态已经展开的状态
                            scale = SCALE_MEDIUM
                        }
                    }
                }
            }
        }
        return scale
    }

    /**
     * currentWindowMetrics needs API 30, which the TargetApi annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.R)
    private fun getWindowBoundsHeight(activity: Activity?): Int {
        // A null activity, window or WindowManager gives 0, and any non-positive result triggers
        // the application-context WindowManager fallback.
        var boundsHeight = activity?.window?.windowManager?.currentWindowMetrics?.bounds?.height() ?: 0
        if (boundsHeight <= 0) {
            val context: Context = MyApplication.getAppContext()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val windowMetrics = wm.currentWindowMetrics
            boundsHeight = windowMetrics.bounds.height()
        }
        return boundsHeight
    }

    @TargetApi(Build.VERSION_CODES.R)
    fun getWindowBoundsWidth(activity: Activity?): Int {
        // Same lookup and fallback as the height method, reading width instead.
        var boundsWidth = activity?.window?.windowManager?.currentWindowMetrics?.bounds?.width() ?: 0
        if (boundsWidth <= 0) {
            val context: Context = MyApplication.getAppContext()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val windowMetrics = wm.currentWindowMetrics
            boundsWidth = windowMetrics.bounds.width()
        }
        return boundsWidth
    }
}
