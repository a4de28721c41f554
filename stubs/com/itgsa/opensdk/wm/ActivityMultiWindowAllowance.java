// Stand-in for com.itgsa.opensdk.wm.ActivityMultiWindowAllowance: what the multi-window service allows an activity.
package com.itgsa.opensdk.wm;

public class ActivityMultiWindowAllowance {
    public boolean allowSelfSplitToSplitScreen;
    public boolean allowSwitchToSplitScreen;
}
