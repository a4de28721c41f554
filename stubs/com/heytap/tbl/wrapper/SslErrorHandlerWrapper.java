// Stand-in for the TBL web engine's wrapper of a platform SSL error handler (outside SDK, not in the tree): calls go
// to the platform one.
package com.heytap.tbl.wrapper;

import com.heytap.tbl.webkit.SslErrorHandler;

public class SslErrorHandlerWrapper extends SslErrorHandler {
    private final android.webkit.SslErrorHandler wrapped;

    public SslErrorHandlerWrapper(android.webkit.SslErrorHandler wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void cancel() {
        wrapped.cancel();
    }
}
