/*
 * Reads integer meta-data from the com.oplus.aipaint package and keeps an int bit mask and a
 * timestamp in aiPaintPrefs. The two disable-state methods share the "disable_function" key, and
 * isDisable tests that mask against one function's type bit.
 */
package com.oplus.aipaint.open

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import com.heytap.common.util.aiPaintPrefs

object PaintUtils {
    @JvmStatic
    fun getAppMetaData(context: Context, metaDataKey: String): Int {
        try {
            val info = context.packageManager.getApplicationInfo(
                "com.oplus.aipaint",
                PackageManager.GET_META_DATA
            )
            return info.metaData.getInt(metaDataKey, 0).apply {
                AppLogger2.debug("Utils", "getAppMetaData: metaDataKey = $metaDataKey, value = $this")
            }
        } catch (e: Throwable) {
            AppLogger2.error("Utils", "getAppMetaData: error=$e")
            return 0
        }
    }

    @JvmStatic
    fun isDisable(type: Int, status: Int): Boolean {
        // Bitwise test: type 4 against status 6 gives 4, so the function is disabled; type 1
        // against status 6 gives 0, so it is enabled.
        val isDisable = (type and status) != 0
        AppLogger2.debug("Utils", "isDisable: $isDisable, type = $type, status = $status")
        return isDisable
    }

    /**
     * 仅用于禁用功能
     */
    @JvmStatic
    fun getDisableFunctionState(context: Application): Int {
        val disabledFunction = context.aiPaintPrefs.getInt("disable_function", 0)
        AppLogger2.debug("Utils", "isDisableFunctionState: $disabledFunction")
        return disabledFunction
    }

    /**
     * 仅用于禁用功能
     */
    @JvmStatic
    fun setDisableFunctionState(state: Int, context: Application) {
        AppLogger2.debug("Utils", "setDisableFunctionState: state = $state")
        context.aiPaintPrefs.edit().putInt("disable_function", state).apply()
    }

    /** Records when the supported functions were last read from the AI paint service. */
    @JvmStatic
    fun saveUpdateSupportPaintTime(context: Application) {
        context.aiPaintPrefs.edit().putLong("update_support_time", System.currentTimeMillis()).apply()
    }
}
