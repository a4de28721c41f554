/*
 * Answers feature queries on Android R and later through FeatureConfigCompat. Unlike the property
 * readers, each failure is logged and then rethrown as IllegalStateException. A false result
 * therefore always comes from a completed query, and callers must catch the exception themselves.
 */
package com.oplus.compat.api.impl.android11

import android.os.Build
import androidx.annotation.RequiresApi
import com.oplus.compat.api.FeatureQuery
import com.oplus.compat.content.FeatureConfigCompat
import com.oplus.screenshot.debug.DebugLog

/**
 * On Android R and later.
 */
@RequiresApi(Build.VERSION_CODES.R)
class FeatureConfigImpl : FeatureQuery {

    /**
     * Uses the IPC form of the lookup, and a null featureName is passed through unchanged.
     */
    override fun isFeatureSupported(featureName: String?): Boolean {
        return runCatching {
            FeatureConfigCompat.hasFeatureIpc(featureName)
        }.onFailure { e ->
            DebugLog.logWarning("FeatureConfigManager", "hasFeatureIPC($featureName) with error", e)
        }.getOrElse {
            // The message names the native call, and the underlying error appears only in the log
            // written just above.
            throw IllegalStateException("OplusFeatureConfigManagerNative.hasFeatureIPC with exception")
        }
    }

    override fun isFeatureEnabled(featureName: String?): Boolean {
        return runCatching {
            FeatureConfigCompat.hasFeature2(featureName)
        }.onFailure { e ->
            DebugLog.logWarning("FeatureConfigManager", "hasFeature($featureName) with error", e)
        }.getOrElse {
            throw IllegalStateException("OplusFeatureConfigManagerNative.hasFeature with exception")
        }
    }

}
