// Stand-in for the TBL web engine's wrapper of a platform client-certificate request (outside SDK, not in the tree): calls go
// to the platform one.
package com.heytap.tbl.wrapper;

import com.heytap.tbl.webkit.ClientCertRequest;

public class ClientCertRequestWrapper extends ClientCertRequest {
    private final android.webkit.ClientCertRequest wrapped;

    public ClientCertRequestWrapper(android.webkit.ClientCertRequest wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void cancel() {
        wrapped.cancel();
    }
}
