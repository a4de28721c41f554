/*
 * Reads OS version values from OplusBuild once, lazily, and caches them. Each read is wrapped in
 * runSafety, so a throwing call yields null instead of propagating. The version checks compare the
 * integer against fixed thresholds, using 0 when the read failed, so both checks then return
 * false.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.text.TextUtils
import com.oplus.os.OplusBuild
import com.valberen.vfxsdk.logger.AppLogger

object OplusBuildProxy {

    const val TAG = "OplusBuildProxy"

    private val osVersion: String? by lazy {
        runSafety({
            OplusBuild.VERSION.RELEASE
        }, null, "OplusBuildProxy: getOsVersion error.")
    }

    private val osVersionInt: Int? by lazy {
        runSafety({
            OplusBuild.getOplusOSVERSION()
        }, null, "OplusBuildProxy: getOplusOSVERSION error.")
    }

    /**
     * def is returned only when the cached read produced null.
     */
    fun getOsVersionInt(def:Int = 0): Int {
        return osVersionInt ?: def
    }

    fun isAboveOS150(): Boolean {
        return getOsVersionInt() >= 34
    }

    fun isAboveOS160(): Boolean {
        return getOsVersionInt() >= 37
    }

    /**
     * Runs the block under runCatching, logs any Throwable with emsg as prefix, or a generic
     * prefix when emsg is null or empty, and returns def on failure.
     */
    inline fun <R> runSafety(block: () -> R, def: R, emsg: String? = null): R {
        return runCatching {
            block()
        }.onFailure { rsp ->
            rsp.message.let { message ->
                var error = run {
                    if (TextUtils.isEmpty(emsg)) {
                        "run block error. $message"
                    } else "$emsg  $message"
                }
                AppLogger.PAINT.e("OplusBuildProxy :runSafety", error)
            }
        }.getOrDefault(def)
    }
}
