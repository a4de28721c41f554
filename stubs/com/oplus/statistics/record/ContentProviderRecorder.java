// Stand-in for com.oplus.statistics.record.ContentProviderRecorder: here only the log messages that its callers ask for.
package com.oplus.statistics.record;

import android.os.DeadObjectException;

public final class ContentProviderRecorder {
    private ContentProviderRecorder() {
    }

    public static String i(DeadObjectException e) {
        return "statistics service died: " + e;
    }

    public static String describeValue(String value) {
        return "record value: " + value;
    }

    public static String formatLogMessage(String message) {
        return "record: " + message;
    }
}
