// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.version.VersionProtocol: the API versions this SDK speaks.
package com.oplus.dmp.sdk.version;

public final class VersionProtocol {
    public static final int[] API_VERSIONS = {1, 2, 3, 4, 5};

    private VersionProtocol() {
    }
}
