// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.connector.AnalyzeServiceProxy: sends analysis requests to the DMP server provider.
package com.oplus.dmp.sdk.connector;

import android.os.Bundle;

import com.oplus.dmp.sdk.connector.impl.AbsConnector;
import com.oplus.dmp.sdk.connector.impl.provider.ProviderBundleConnector;

public class AnalyzeServiceProxy {
    private final AbsConnector<Bundle> connector = new ProviderBundleConnector("com.oplus.dmp.server", "analyze");

    /** The server's JSON answer, or null when it gave none. */
    public String analyze(Bundle request) {
        Bundle result = connector.request("analyze", request);
        return result == null ? null : result.getString("result");
    }
}
