/*
 * Helpers that run a block through runCatching, log any failure to the PAINT logger with the given
 * or a default message, and let nothing propagate; one variant returns a fallback value instead.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.os.Build

import com.valberen.vfxsdk.logger.AppLogger

inline fun runCompat(block: () -> Unit, compat: () -> Unit, emsg: String? = null) {
    // API levels 34 and above run block, 33 and below run compat, so only one of the two ever
    // executes.
    if (Build.VERSION.SDK_INT > 33) {
        runCatching(block).onFailure {
            AppLogger.PAINT.e("runSafety", emsg ?: "run block error.")
        }
    } else {
        runCatching(compat).onFailure {
            AppLogger.PAINT.e("runSafety", emsg ?: "run block error.")
        }
    }
}

/**
 * 安全执行代码块，消除运行时崩溃的风险
 */
inline fun <R> runSafety(block: () -> R, def: R, emsg: String? = null): R {
    return runCatching(block).onFailure {
        AppLogger.PAINT.e("runSafety", emsg ?: "run block error.")
    }.getOrDefault(def)
}

/**
 * 安全执行代码块，消除运行时崩溃的风险
 */
inline fun runSafety(block: () -> Unit, emsg: String? = null) {
    runCatching(block).onFailure {
        AppLogger.PAINT.e("runSafety", emsg ?: "run block error.")
    }
}
