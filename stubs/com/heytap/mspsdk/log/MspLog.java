// Stand-in for the MSP SDK's log helper (outside SDK, not in the tree): lines go to the platform log;
// iIgnore lines are debug detail and go out at verbose level.
package com.heytap.mspsdk.log;

import android.util.Log;

public final class MspLog {
    private MspLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void iIgnore(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error), error);
    }
}
