package com.oplus.compat.api

/**
 * A feature may be supported but not enabled, so the two checks are separate.
 */
interface FeatureQuery {
    /* Used to judge whether the current feature is supported.*/
    fun isFeatureSupported(featureName: String?): Boolean

    /* Used to judge whether the current feature is enabled.*/
    fun isFeatureEnabled(featureName: String?): Boolean
}
