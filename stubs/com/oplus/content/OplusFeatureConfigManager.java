// Stand-in for com.oplus.content.OplusFeatureConfigManager (vendor feature queries): a device without vendor features has none.
package com.oplus.content;

public final class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    private OplusFeatureConfigManager() {
    }

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String feature) {
        return false;
    }

    public boolean hasFeatureIPC(String feature) {
        return false;
    }
}
