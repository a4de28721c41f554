// Stand-in for com.oplus.flexiblewindow.FlexibleWindowManager: a device without flexible windows keeps every activity full screen (state 0).
package com.oplus.flexiblewindow;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Collections;
import java.util.Map;

/**
 * Every query here gives a fixed false, 0 or empty map, and startActivityInTask does nothing,
 * whereas the platform's manager reports the device's actual flexible-window and Pocket Studio
 * state.
 */
public final class FlexibleWindowManager {
    private static final FlexibleWindowManager INSTANCE = new FlexibleWindowManager();

    private FlexibleWindowManager() {
    }

    public static FlexibleWindowManager getInstance() {
        return INSTANCE;
    }

    public static boolean isFlexibleActivitySuitable(Configuration configuration) {
        return false;
    }

    public int getFlexibleWindowState(Activity activity) {
        return 0;
    }

    public boolean isSupportPocketStudio(Context context) {
        return false;
    }

    public Map<Object, Object> getPocketStudioTaskRegion(int taskId) {
        return Collections.emptyMap();
    }

    public void startActivityInTask(Intent intent, int taskId) {
    }

    public boolean isInPocketStudio(int taskId) {
        return false;
    }

    public boolean isInPocketStudioForStandard(int taskId) {
        return false;
    }

    public boolean isMinimizedPocketStudio(int displayId) {
        return false;
    }

    public Bundle setExtraBundle(ActivityOptions options, Bundle extra) {
        Bundle bundle = options.toBundle();
        bundle.putAll(extra);
        return bundle;
    }
}
