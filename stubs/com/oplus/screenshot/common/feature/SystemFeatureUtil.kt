// Stand-in for com.oplus.screenshot.common.feature.SystemFeatureUtil (screenshot editor SDK): whether the device declares a feature.
package com.oplus.screenshot.common.feature

import android.content.Context
import com.oplus.content.OplusFeatureConfigManager

object SystemFeatureUtil {

    /** Where a feature is declared: the package manager's system features or the vendor feature list. */
    enum class FeatureType {
        SYSTEM,
        VENDOR,
    }

    @JvmStatic
    fun isFeatureEnabled(context: Context, type: FeatureType, feature: String): Boolean {
        return when (type) {
            FeatureType.SYSTEM -> context.packageManager.hasSystemFeature(feature)
            FeatureType.VENDOR -> OplusFeatureConfigManager.getInstance().hasFeature(feature)
        }
    }

    /** The feature's value, read once and kept; a failed read gives its default. */
    @JvmStatic
    fun isFeatureEnabled(context: Context, feature: SystemFeature): Boolean {
        return feature.value ?: runCatching { isFeatureEnabled(context, feature.type, feature.feature) }
            .getOrDefault(feature.default)
            .also { feature.value = it }
    }
}
