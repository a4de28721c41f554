/*
 * Cursor-based connector that turns each request into a ContentProvider query on a URI built from
 * its site and wraps results as CursorResponse.
 */
package com.oplus.dmp.sdk.connector.impl.provider;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.connector.api.IResponse;
import com.oplus.dmp.sdk.connector.impl.AbsConnector;
import com.oplus.dmp.sdk.connector.impl.CursorResponse;

public class ProviderCursorConnector extends AbsConnector<Cursor> {
    private static final String TAG = ProviderCursorConnector.class.getSimpleName();

    public ProviderCursorConnector(String authority, String path) {
        super(new ProviderSite(authority, path));
    }

    @Override // com.oplus.dmp.sdk.connector.impl.AbsConnector
    public IResponse.IWrapper<Cursor> getResponseWrapper() {
        return new CursorResponse.ResponseWrapper();
    }

    @Override // com.oplus.dmp.sdk.connector.api.IChannel
    public Cursor call(String path, Bundle args) throws RemoteException {
        // The channel's method name is used here as a path for ProviderSite.buildUri, and the cast
        // expects getSite() to return the ProviderSite given to the constructor.
        Uri queryUri = ((ProviderSite) getSite()).buildUri(path);
        Logger.d(TAG, "call, queryUri: " + queryUri);
        // Passes a null projection; failures propagate as RemoteException or IllegalStateException
        // for Connections to map to codes.
        return ContentProviderQuery.queryWithException(queryUri, null, args);
    }
}
