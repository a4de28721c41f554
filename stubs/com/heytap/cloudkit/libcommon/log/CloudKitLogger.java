// Stand-in for the CloudKit SDK's pay-panel debug logger (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.log;

public final class CloudKitLogger {
    private CloudKitLogger() {
    }

    public static void d(String tag, String msg) {
        CloudLog.debug(tag, msg);
    }
}
