/*
 * Answers device-shape questions from system features and settings; isPhoneDevice depends on
 * isFolded.
 */
package com.oplus.screenshot.common.utils

import android.content.Context
import com.oplus.screenshot.common.feature.SystemFeatures
import com.oplus.screenshot.debug.dTag

object DeviceUtils {

    private const val FOLDED_MODE = 1

    @JvmStatic
    fun isPhoneDevice(context: Context): Boolean {
        // A pad never counts as a phone, and a folded device does not count either.
        return !SystemFeatures.Features.DEVICE_CATEGORY_PAD.isSupported(context) && !isFolded(context)
    }

    @JvmStatic
    fun isFolded(context: Context): Boolean {
        // Devices with either flip-screen feature always report not folded, without reading the
        // setting.
        return if (SystemFeatures.Features.SCREEN_FLIP_FLAMINGO.isSupported(context) ||
            SystemFeatures.Features.SCREEN_FLIP_DEVICE.isSupported(context)
        ) {
            false
        } else {
            val mode = SystemFeatures.SystemSettings.SYSTEM_FOLDING_MODE.getInt(context.contentResolver, 0)
            "SYSTEM_FOLDING_MODE_KEYS=$mode" dTag "DeviceUtils"
            // A missing setting reads as 0, which gives false.
            mode == FOLDED_MODE
        }
    }
}
