// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.client.SearchClientFactory: a search client for a package's index.
package com.oplus.dmp.sdk.client;

public class SearchClientFactory {
    public SearchClient create(String packageName, String indexShortenName, int apiVersion) {
        return new SearchClient(packageName, indexShortenName, apiVersion);
    }
}
