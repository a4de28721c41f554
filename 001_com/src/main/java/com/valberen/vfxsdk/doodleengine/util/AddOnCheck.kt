package com.valberen.vfxsdk.doodleengine.util

import android.os.Build

import com.oplus.os.OplusBuild

object AddOnCheck {

    /**
     * 检查当前 Android 版本是否为 API 33 及以上，并且系统 SDK 版本是否满足指定的 API 和子版本要求。
     *
     * @param api 指定的系统 SDK 版本号。
     * @param subApi 指定的系统 SDK 子版本号。
     * @return 如果 Android 版本为 33 或更高，并且系统 SDK 版本满足指定要求，则返回 true；否则返回 false。
     */
    fun check(
        api: Int,
        subApi: Int,
    ): Boolean {

        // Anything below API 33 fails before the system SDK properties are read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false
        }

        // Compared as (version, sub-version), so for api 30, subApi 2: 31.0 passes, 30.2 passes,
        // 30.1 fails.
        return when {
            OplusBuild.VERSION.SDK_VERSION > api -> true
            OplusBuild.VERSION.SDK_VERSION == api && OplusBuild.VERSION.SDK_SUB_VERSION >= subApi -> true
            else -> false
        }
    }
}
