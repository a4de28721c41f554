// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.IInitCallback: told how the SDK's start went.
package com.oplus.dmp.sdk;

public interface IInitCallback {
    void onLocalAnalyzerInitEnd(boolean success);

    void onRemoteServiceInitEnd(boolean success);
}
