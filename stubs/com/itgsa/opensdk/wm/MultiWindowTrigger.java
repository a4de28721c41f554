// Stand-in for com.itgsa.opensdk.wm.MultiWindowTrigger: a device without the multi-window service supports no split and never calls back.
package com.itgsa.opensdk.wm;

import android.app.Activity;
import android.content.Context;

public class MultiWindowTrigger {
    public boolean isDeviceSupport(Context context) {
        return false;
    }

    public void registerActivityMultiWindowAllowanceObserver(Activity activity, ActivityMultiWindowAllowanceObserver observer) {
    }

    public void unregisterActivityMultiWindowAllowanceObserver(Activity activity, ActivityMultiWindowAllowanceObserver observer) {
    }

    public void requestSwitchToSplitScreen(Activity activity, SplitScreenParams params) {
    }
}
