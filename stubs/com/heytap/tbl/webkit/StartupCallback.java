// Stand-in for the TBL web view SDK's warm-up callback (outside SDK, not in the tree).
package com.heytap.tbl.webkit;

public interface StartupCallback {
    void onSuccess();

    void onFailure();
}
