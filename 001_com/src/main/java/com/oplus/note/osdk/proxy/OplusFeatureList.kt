package com.oplus.note.osdk.proxy

/**
 * Names of the system features that OplusFeatureConfigManagerProxy asks the feature config
 * manager about.
 */
object OplusFeatureList {
    object OplusFeature {
        const val OPLUS_FEATURE_AI_TEXT_EDITING = "oplus.feature.ai_text_editing"
        const val OPLUS_FEATURE_AI_FASTCOPY = "oplus.feature.ai_fastcopy"
    }
}
