// Stand-in for the TBL web view SDK's settings (outside SDK, not in the tree): the host's event report
// callback, which this app does not set.
package com.heytap.tbl.webkit;

public final class TBLSdkConfig {
    private static volatile TBLReportCallback reportCallback;

    private TBLSdkConfig() {
    }

    public interface TBLReportCallback {
        void reportInfo(int eventId, String message);
    }

    public static TBLReportCallback getReportCallback() {
        return reportCallback;
    }
}
