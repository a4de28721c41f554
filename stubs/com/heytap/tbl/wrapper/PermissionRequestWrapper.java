// Stand-in for the TBL web engine's wrapper of a platform permission request (outside SDK, not in the tree): calls go
// to the platform one.
package com.heytap.tbl.wrapper;

import com.heytap.tbl.webkit.PermissionRequest;

public class PermissionRequestWrapper extends PermissionRequest {
    private final android.webkit.PermissionRequest wrapped;

    public PermissionRequestWrapper(android.webkit.PermissionRequest wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void deny() {
        wrapped.deny();
    }
}
