// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.client.SearchProxyFactory: the search proxy for an API version.
package com.oplus.dmp.sdk.client;

import com.oplus.dmp.sdk.search.engine.SearchProxy;
import com.oplus.dmp.sdk.search.engine.SearchProxyV4;
import com.oplus.dmp.sdk.search.engine.SearchProxyV5;

public class SearchProxyFactory {
    public SearchProxy create(SearchClient client, String indexName, int apiVersion) {
        if (apiVersion >= 5) {
            return new SearchProxyV5(client, indexName, apiVersion);
        }
        if (apiVersion == 4) {
            return new SearchProxyV4(client, indexName, apiVersion);
        }
        return new SearchProxy(client, indexName, apiVersion);
    }
}
