// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.index.IndexProxyV4: the index proxy of API version 4, which adds nothing to IndexProxy.
package com.oplus.dmp.sdk.index;

public class IndexProxyV4 extends IndexProxy {
    public IndexProxyV4(String resource) {
        super(resource);
    }
}
