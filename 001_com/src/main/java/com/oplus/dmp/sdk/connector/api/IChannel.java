/*
 * Contract for a transport that runs a named call and supplies its response wrapper and site.
 */
package com.oplus.dmp.sdk.connector.api;

import android.os.Bundle;
import android.os.RemoteException;

public interface IChannel<Response> {
    Response call(String method, Bundle args) throws RemoteException;

    IResponse.IWrapper<Response> getResponseWrapper();

    ISite getSite();
}
