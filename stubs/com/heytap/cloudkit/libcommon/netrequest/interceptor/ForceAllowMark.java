// Stand-in for the CloudKit SDK's flag by which a user action lets requests pass the client QPS and denied-time limits (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

public final class ForceAllowMark {
    public static volatile boolean forceAllow;

    private ForceAllowMark() {
    }
}
