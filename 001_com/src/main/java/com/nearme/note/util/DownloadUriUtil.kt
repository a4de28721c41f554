/*
 * Builds a download URL by appending device query parameters whose values are read once, when the
 * object is first initialized.
 */
package com.nearme.note.util

import android.os.Build
import com.nearme.note.view.helper.UiHelper

object DownloadUriUtil {

    val brand = Build.BRAND

    val deviceType = if (UiHelper.isDevicePad()) "tablet" else "all"

    val region = "export"

    /**
     * Holds the Android SDK level.
     */
    val colorOS: Int = Build.VERSION.SDK_INT

    val isLightOS: Boolean = ConfigUtils.isLightOS()

    @JvmStatic
    fun fixDownLoadUrl(url: String): String {
        return "${url}?brand=${brand}&deviceType=${deviceType}&" +
                "region=${region}&colorOS=${colorOS}&isLightOS=${isLightOS}"
    }

}
