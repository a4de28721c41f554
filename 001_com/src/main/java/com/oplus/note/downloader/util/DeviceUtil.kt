/*
 * Builds device-condition strings of the form type_resolution. The type comes from the tablet and
 * fold-screen checks, and the resolution is bucketed from the display's physical pixel size.
 * getDeviceConditions adds a common fallback for fold screens, and parseDeviceType takes the type
 * back out of such a string.
 */
package com.oplus.note.downloader.util

import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.WindowManager
import com.nearme.note.util.MyAppUtil
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy

object DeviceUtil {
    @JvmStatic
    fun getResolutionList(): ArrayList<String> {
        val resolutionList = ArrayList<String>()
        resolutionList.add("720P")
        resolutionList.add("1080P")
        resolutionList.add("2K")
        return resolutionList
    }

    @JvmStatic
    fun getDeviceType(): String {
        return when {
            OplusFeatureConfigManagerProxy.isTablet() -> "tablet"
            OplusFeatureConfigManagerProxy.isFoldScreen() -> "foldScreen"
            else -> "common"
        }
    }

    @JvmStatic
    fun parseDeviceType(condition: String): String {
        val conditions = condition.split("_")
        // Only a string with exactly one underscore yields its prefix, so "tablet_2K" gives
        // "tablet", while "tablet" or "a_b_c" gives "common".
        return if (conditions.size != 2) "common" else conditions[0]
    }

    @JvmStatic
    fun getResolutionSize(): String {
        val wm = MyAppUtil.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = wm.defaultDisplay
        val dm = DisplayMetrics()
        defaultDisplay.getRealMetrics(dm)
        // The side that is measured depends on orientation: the physical height in landscape, the
        // physical width otherwise.
        var k = if (MyAppUtil.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            defaultDisplay.mode.physicalHeight
        } else {
            defaultDisplay.mode.physicalWidth
        }
        // A side of 1200 falls in 1081..1440 and gives "2K"; any side above 1600 falls back to
        // "1080P".
        return when {
            k in 0..720 -> "720P"
            k in 721..1080 -> "1080P"
            k in 1081..1440 -> "2K"
            k in 1441..1600 -> "2.5K"
            else -> "1080P"
        }
    }

    fun getDeviceConditions(): ArrayList<String> {
        val deviceType = getDeviceType()
        val resolution = getResolutionSize()
        val list = ArrayList<String>()
        list.add("${deviceType}_$resolution")
        // A fold screen gets two entries in this order, for example foldScreen_2K and then
        // common_2K.
        if (deviceType == "foldScreen") {
            list.add("common_$resolution")
        }
        return list
    }

    @JvmStatic
    fun getDeviceCondition(isFirstJudge: Boolean): String {
        val type = when {
            OplusFeatureConfigManagerProxy.isTablet() -> "tablet"
            // A tablet check wins over a fold screen; a fold screen reports itself only when
            // isFirstJudge is true and is otherwise treated as common.
            OplusFeatureConfigManagerProxy.isFoldScreen() && isFirstJudge -> "foldScreen"
            else -> "common"
        }
        return "${type}_${getResolutionSize()}"
    }
}
