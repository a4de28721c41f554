// Stand-in for the TBL web engine's wrapper of a platform load error (outside SDK, not in the tree): calls go
// to the platform one.
package com.heytap.tbl.wrapper;

import com.heytap.tbl.webkit.WebResourceError;

public class WebResourceErrorWrapper extends WebResourceError {
    private final android.webkit.WebResourceError wrapped;

    public WebResourceErrorWrapper(android.webkit.WebResourceError wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public int getErrorCode() {
        return wrapped.getErrorCode();
    }

    @Override
    public CharSequence getDescription() {
        return wrapped.getDescription();
    }
}
