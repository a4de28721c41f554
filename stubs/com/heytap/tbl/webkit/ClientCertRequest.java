// Stand-in for the TBL web engine's client-certificate request (outside SDK, not in the tree).
package com.heytap.tbl.webkit;

public abstract class ClientCertRequest {
    public abstract void cancel();
}
