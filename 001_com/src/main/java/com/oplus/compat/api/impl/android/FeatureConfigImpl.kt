/*
 * Answers feature queries through the shared OplusFeatureConfigManager instance. The IPC check
 * logs and rethrows failures, while the local check lets exceptions pass straight up.
 */
package com.oplus.compat.api.impl.android

import android.os.Build
import androidx.annotation.RequiresApi
import com.oplus.compat.api.FeatureQuery
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.screenshot.debug.DebugLog

@RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
class FeatureConfigImpl : FeatureQuery {
    private val manager: OplusFeatureConfigManager = OplusFeatureConfigManager.getInstance()

    override fun isFeatureSupported(feature: String?): Boolean {
        val result = runCatching {
            manager.hasFeatureIPC(feature)
        }.onFailure {
            DebugLog.logWarning("FeatureConfigManager", "hasFeatureIPC($feature) with error", it)
        }
        // By this point any failure has been logged, and the new IllegalStateException does not
        // keep the original throwable as its cause.
        return if (result.isSuccess) {
            result.getOrThrow()
        } else {
            throw IllegalStateException("OplusFeatureConfigManager.hasFeatureIPC with exception")
        }
    }

    override fun isFeatureEnabled(feature: String?): Boolean {
        // Nothing catches here, so any exception from hasFeature reaches the caller.
        return manager.hasFeature(feature)
    }
}
