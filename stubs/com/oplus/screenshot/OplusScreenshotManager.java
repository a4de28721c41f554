// Stand-in for com.oplus.screenshot.OplusScreenshotManager, the client of the OS screenshot service: that system
// service is not on this device, so getInstance gives null and callers take their no-service path.
package com.oplus.screenshot;

import android.os.Bundle;

public final class OplusScreenshotManager {

    private OplusScreenshotManager() {
    }

    /** The service's client, or null where the system has no screenshot service. */
    public static OplusScreenshotManager getInstance() {
        return null;
    }

    /** Asks the service for a screenshot with the given options. */
    public void takeScreenshot(Bundle extras) {
    }
}
