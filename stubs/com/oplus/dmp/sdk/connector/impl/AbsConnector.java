// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.connector.impl.AbsConnector: a channel to one provider site that answers with the body of a successful call.
package com.oplus.dmp.sdk.connector.impl;

import android.os.Bundle;

import com.oplus.dmp.sdk.connector.api.IChannel;
import com.oplus.dmp.sdk.connector.api.IResponse;
import com.oplus.dmp.sdk.connector.api.ISite;

public abstract class AbsConnector<T> implements IChannel<T> {
    private final ISite site;

    protected AbsConnector(ISite site) {
        this.site = site;
    }

    @Override
    public ISite getSite() {
        return site;
    }

    /** The body of the answer, or null when the call failed. */
    public T request(String method, Bundle args) {
        IResponse<T> response = requestWithStatus(method, args);
        return response.getCode() == 0 ? response.getBody() : null;
    }

    public IResponse<T> requestWithStatus(String method, Bundle args) {
        return Connections.connect(this, method, args);
    }
}
