// Stand-in for the TBL web view SDK's process-name holder (outside SDK, not in the tree).
package com.oplus.tbl.webview.sdk;

public final class ProcessUtils {
    /**
     * The current process name once it has been found.
     */
    public static volatile String cachedName;

    private ProcessUtils() {
    }
}
