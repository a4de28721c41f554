// Stand-in for the TBL web view SDK's bridge of the core's logs to the host's log hook (outside SDK,
// not in the tree). No core runs here, so there are no core logs to hand on.
package com.heytap.tbl.webkit;

public final class LogHookBridge {
    private LogHookBridge() {
    }

    public static void attach() {
    }
}
