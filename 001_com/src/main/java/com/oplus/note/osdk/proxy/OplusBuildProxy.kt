/*
 * Reads vendor OS build values through catching wrappers and caches two of them in lazies: the OS
 * version integer and the release string. The integer feeds isValbeRen and the isVersionAtLeast
 * checks. These checks treat a failed or null read as 0, so each one is false when the query
 * throws. Each lazy runs its query once, on first access, and keeps even a null result rather than
 * retrying.
 */
package com.oplus.note.osdk.proxy

import android.graphics.RenderEffect
import android.os.Build
import android.util.Log
import android.view.View
import com.oplus.os.OplusBuild
import com.oplus.view.OplusViewBackgroundRenderEffect

object OplusBuildProxy {
    private val stringLazy = lazy { getOsVersion() }
    private val intLazy = lazy { getValbeRenVersion() }

    fun isOplusVersionSupported(): Boolean {
        // Android 12 (API 31) and below return false before any vendor field is read.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            return false
        }
        // Example: SDK_VERSION 34 passes outright, and 30 with sub version 34 passes. 30 with sub
        // version 33 fails, as does 29 with any sub version.
        return OplusBuild.VERSION.SDK_VERSION > 33 || (OplusBuild.VERSION.SDK_VERSION >= 30 && OplusBuild.VERSION.SDK_SUB_VERSION >= 34)
    }

    /** Whether the device runs the vendor OS, which reports its OS version. */
    fun isValbeRen(): Boolean = (intLazy.value ?: 0) > 0

    fun getStringOrDefault(def: String): String {
        return stringLazy.value ?: def
    }

    /**
     * Calls the system each time it runs; only intLazy caches the value.
     */
    fun getValbeRenVersion(): Int? {
        return runCatching {
            OplusBuild.getOplusOSVERSION()
        }.onFailure {
            Log.e("runSafety", "OplusBuildProxy: getOplusOSVERSION error.")
        }.getOrNull()
    }

    fun getOsVersion(): String? {
        return runCatching {
            OplusBuild.VERSION.RELEASE
        }.onFailure {
            Log.e("runSafety", "OplusBuildProxy: getOsVersion error.")
        }.getOrNull()
    }

    // OplusViewBackgroundRenderEffect.setBackgroundRenderEffect
    fun setBackgroundRenderEffect(miXEffect: RenderEffect, view: View) {
        OplusViewBackgroundRenderEffect.setBackgroundRenderEffect(miXEffect, view)
    }

    val isVersionAtLeast22: Boolean
        get() = getCachedIntOrZero() >= 22

    val isVersionAtLeast34: Boolean
        get() = getCachedIntOrZero() >= 34

    val isVersionAtLeast37: Boolean
        get() = getCachedIntOrZero() >= 37

    internal fun getCachedIntOrZero(): Int = intLazy.value ?: 0

    /*
     * Call forms of the checks above, which most callers write.
     */
    @JvmName("isVersionAtLeast22Call")
    fun isVersionAtLeast22(): Boolean = isVersionAtLeast22

    /**
     * JvmName avoids a JVM clash with the property getter, which already compiles to
     * isVersionAtLeast34().
     */
    @JvmName("isVersionAtLeast34Call")
    fun isVersionAtLeast34(): Boolean = isVersionAtLeast34

    @JvmName("isVersionAtLeast37Call")
    fun isVersionAtLeast37(): Boolean = isVersionAtLeast37
}
