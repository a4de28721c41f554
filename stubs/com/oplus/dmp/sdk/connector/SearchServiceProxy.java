// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.connector.SearchServiceProxy: runs queries on the DMP server provider.
package com.oplus.dmp.sdk.connector;

import android.database.Cursor;
import android.os.Bundle;

import com.oplus.dmp.sdk.connector.impl.AbsConnector;
import com.oplus.dmp.sdk.connector.impl.provider.ProviderCursorConnector;

public class SearchServiceProxy {
    private final AbsConnector<Cursor> connector = new ProviderCursorConnector("com.oplus.dmp.server", "search");

    /** The server's cursor for the query at [path], or null when it gave none. */
    public Cursor query(String path, Bundle request) {
        return connector.request(path, request);
    }
}
