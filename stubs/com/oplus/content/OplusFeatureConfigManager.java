// Stand-in for com.oplus.content.OplusFeatureConfigManager (vendor feature queries): answers as a phone of the system the app
// is made for, which has the software features below and none of the other form factors' (tablet, fold, flip) or a shop
// demo unit's (sell mode).
package com.oplus.content;

import java.util.Set;

public final class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();
    private static final Set<String> FEATURES = Set.of(
            "oplus.software.pms_app_frozen",
            "oplus.software.audio.haptic_channel_support",
            "oplus.software.vibrator_luxunvibrator");

    private OplusFeatureConfigManager() {
    }

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String feature) {
        return FEATURES.contains(feature);
    }

    public boolean hasFeatureIPC(String feature) {
        return hasFeature(feature);
    }
}
