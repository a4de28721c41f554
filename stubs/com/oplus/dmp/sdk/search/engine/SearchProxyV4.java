// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.search.engine.SearchProxyV4: the search proxy of API version 4, which adds nothing to SearchProxy.
package com.oplus.dmp.sdk.search.engine;

import com.oplus.dmp.sdk.client.SearchClient;

public class SearchProxyV4 extends SearchProxy {
    public SearchProxyV4(SearchClient client, String indexName, int apiVersion) {
        super(client, indexName, apiVersion);
    }
}
