package log;

import com.heytap.cloudkit.libcommon.log.CloudLog;

/**
 * CloudKit logging under a short name.
 */
public final class CloudLogger {
    private CloudLogger() {
    }

    public static void error(String tag, String message) {
        CloudLog.error(tag, message);
    }

    public static void debug(String tag, String message) {
        CloudLog.debug(tag, message);
    }
}
