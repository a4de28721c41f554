// Stand-in for com.oplus.statistics.util.IntentUtils: the log message for a failed intent.
package com.oplus.statistics.util;

public final class IntentUtils {
    private IntentUtils() {
    }

    public static String describeException(Exception e) {
        return "intent failed: " + e;
    }
}
