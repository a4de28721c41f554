// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.client.IndexProxyFactory: the index proxy for an API version.
package com.oplus.dmp.sdk.client;

import com.oplus.dmp.sdk.index.IndexProxy;
import com.oplus.dmp.sdk.index.IndexProxyV4;
import com.oplus.dmp.sdk.index.IndexProxyV5;

public class IndexProxyFactory {
    public IndexProxy create(String indexName, int apiVersion) {
        if (apiVersion >= 5) {
            return new IndexProxyV5(indexName);
        }
        if (apiVersion == 4) {
            return new IndexProxyV4(indexName);
        }
        return new IndexProxy(indexName);
    }
}
