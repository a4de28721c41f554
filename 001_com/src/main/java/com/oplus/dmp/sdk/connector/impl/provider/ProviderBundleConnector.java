/*
 * Bundle-based connector that issues each request as a ContentProvider call on its site and wraps
 * replies as BundleResponse.
 */
package com.oplus.dmp.sdk.connector.impl.provider;

import android.os.Bundle;
import android.os.RemoteException;

import com.oplus.dmp.sdk.connector.api.IResponse;
import com.oplus.dmp.sdk.connector.impl.AbsConnector;
import com.oplus.dmp.sdk.connector.impl.BundleResponse;

public class ProviderBundleConnector extends AbsConnector<Bundle> {
    public ProviderBundleConnector(String authority, String path) {
        super(new ProviderSite(authority, path));
    }

    @Override // com.oplus.dmp.sdk.connector.impl.AbsConnector
    public IResponse.IWrapper<Bundle> getResponseWrapper() {
        return new BundleResponse.ResponseWrapper();
    }

    @Override // com.oplus.dmp.sdk.connector.api.IChannel
    public Bundle call(String method, Bundle args) throws RemoteException {
        // The site path becomes the provider method name and the connector's method becomes the
        // string argument, so checkVersion on path main is sent as call("main", "checkVersion",
        // args). Failures propagate because the throwing variant is used.
        return ContentProviderCalling.callWithException(getSite().getAuthority(), getSite().getPath(), method, args);
    }
}
