// Stand-in for the TBL web engine's wrapper of a platform custom-view callback (outside SDK, not in the tree).
package com.heytap.tbl.wrapper;

import com.heytap.tbl.webkit.WebChromeClient;

public class CustomViewCallbackWrapper implements WebChromeClient.CustomViewCallback {
    private final android.webkit.WebChromeClient.CustomViewCallback callback;

    public CustomViewCallbackWrapper(android.webkit.WebChromeClient.CustomViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCustomViewHidden() {
        callback.onCustomViewHidden();
    }
}
