/*
 * Decides whether the on-screen navigation bar is visible by checking, in order, gesture mode, a
 * hardware navigation key property, and finally the compatibility layer's answer.
 */
package com.oplus.screenshot.common.utils

import android.content.Context
import com.oplus.screenshot.OplusScreenshotCompatible
import com.oplus.screenshot.common.feature.SystemFeatures
import com.oplus.screenshot.version.AndroidVersion

object NavigationBarUtils {

    @JvmStatic
    fun isNavigationBarVisible(context: Context): Boolean {
        // On R and later, navigation mode 2 counts as gesture mode. On older versions the manual
        // hide setting at 1 does.
        val isGestureMode = if (AndroidVersion.isSdkAboveR()) {
            SystemFeatures.SystemSettings.NAVIGATION_MODE.getInt(
                context.contentResolver,
                0
            ) == 2
        } else {
            SystemFeatures.SystemSettings.MANUAL_HIDE_NAV_BAR.getInt(
                context.contentResolver
            ) == 1
        }
        if (isGestureMode) {
            return false
        }
        // A hardware navigation key means there is no on-screen bar.
        if (SystemFeatures.Properties.HW_NAVIGATION_KEY.getValueAsBoolean()) {
            return false
        }

        return OplusScreenshotCompatible(context).isNavigationBarVisible()
    }
}
