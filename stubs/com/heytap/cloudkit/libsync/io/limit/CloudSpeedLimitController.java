// Stand-in for the CloudKit SDK's transfer speed limiter (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.limit;

import com.heytap.cloudkit.libcommon.log.CloudLog;

/** Keeps the limits the app and the server set. */
public final class CloudSpeedLimitController {
    private static final CloudSpeedLimitController INSTANCE = new CloudSpeedLimitController();
    private volatile double appFactor = 1.0;
    private volatile double serverMinSpeed;

    public static CloudSpeedLimitController getInstance() {
        return INSTANCE;
    }

    public void setAppSpeedLimiter(double factor) {
        appFactor = factor;
        CloudLog.info("CloudSpeedLimitController", "setAppSpeedLimiter " + factor + ", server min " + serverMinSpeed);
    }

    public void cancelAppSpeedLimiter() {
        appFactor = 1.0;
    }

    public void setServerLimitConfig(double limitSpeedMin) {
        serverMinSpeed = limitSpeedMin;
    }
}
