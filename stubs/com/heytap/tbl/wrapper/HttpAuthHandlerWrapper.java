// Stand-in for the TBL web engine's wrapper of a platform HTTP authentication handler (outside SDK, not in the tree): calls go
// to the platform one.
package com.heytap.tbl.wrapper;

import com.heytap.tbl.webkit.HttpAuthHandler;

public class HttpAuthHandlerWrapper extends HttpAuthHandler {
    private final android.webkit.HttpAuthHandler wrapped;

    public HttpAuthHandlerWrapper(android.webkit.HttpAuthHandler wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void cancel() {
        wrapped.cancel();
    }
}
