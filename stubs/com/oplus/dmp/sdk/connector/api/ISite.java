// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.connector.api.ISite: the provider authority and path a connector calls.
package com.oplus.dmp.sdk.connector.api;

public interface ISite {
    String getAuthority();

    String getPath();
}
