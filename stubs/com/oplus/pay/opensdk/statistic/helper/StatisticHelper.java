// Stand-in for the pay SDK's statistics log (outside SDK, not in the tree): lines go to the platform log.
package com.oplus.pay.opensdk.statistic.helper;

import android.util.Log;

public final class StatisticHelper {
    private StatisticHelper() {
    }

    public static void log(String message) {
        Log.d("PaySdk", message);
    }
}
