// Stand-in for the TBL web view SDK's core warm-up (outside SDK, not in the tree). A web view core is
// a renderer host and is not rebuilt: there is no core to warm up, so the callback hears a failure.
package com.heytap.tbl.webkit;

public final class StartupHelper {
    private StartupHelper() {
    }

    public static void start(StartupCallback callback, boolean useLatch) {
        callback.onFailure();
    }
}
