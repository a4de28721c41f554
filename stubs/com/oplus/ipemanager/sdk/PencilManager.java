// Stand-in for com.oplus.ipemanager.sdk.PencilManager: a device without a stylus service supports no pencil feature and no demo mode.
package com.oplus.ipemanager.sdk;

public final class PencilManager {
    private static final PencilManager INSTANCE = new PencilManager();

    private PencilManager() {
    }

    public static PencilManager getInstance() {
        return INSTANCE;
    }

    public boolean isNewFeatureSupported(String feature) {
        return false;
    }

    public boolean isDemoModeEnable() {
        return false;
    }
}
