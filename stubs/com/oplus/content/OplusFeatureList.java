// Stand-in for com.oplus.content.OplusFeatureList (vendor feature names): the names the app asks OplusFeatureConfigManager about.
package com.oplus.content;

public final class OplusFeatureList {
    private OplusFeatureList() {
    }

    public static final class OplusFeature {
        public static final String OPLUS_FEATURE_AI_TEXT_EDITING = "OPLUS_FEATURE_AI_TEXT_EDITING";
        public static final String OPLUS_FEATURE_AI_FASTCOPY = "OPLUS_FEATURE_AI_FASTCOPY";

        private OplusFeature() {
        }
    }
}
