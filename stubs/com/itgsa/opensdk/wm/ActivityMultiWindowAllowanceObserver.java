// Stand-in for com.itgsa.opensdk.wm.ActivityMultiWindowAllowanceObserver: the callback the multi-window service calls.
package com.itgsa.opensdk.wm;

public class ActivityMultiWindowAllowanceObserver {
    public void onMultiWindowAllowanceChanged(ActivityMultiWindowAllowance allowance) {
    }
}
